/*
 * Empty marker interface that screens implement and presenters hold as their view.
 */
package com.se.apps.ui.base

interface BaseView {

}
