/*
 * View contract for the screenshot screen that declares nothing beyond BaseView.
 */
package com.se.apps.ui.screenshot

import com.se.apps.ui.base.BaseView

interface ScreenshotView : BaseView
