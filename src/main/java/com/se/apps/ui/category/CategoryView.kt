/*
 * View contract for the category screen; declares nothing beyond BaseView.
 */
package com.se.apps.ui.category

import com.se.apps.ui.base.BaseView

interface CategoryView: BaseView {
}
