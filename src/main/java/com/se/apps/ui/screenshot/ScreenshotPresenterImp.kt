/*
 * Presenter for the screenshot screen that adds nothing to BasePresenterImp.
 */
package com.se.apps.ui.screenshot

import android.content.Context
import com.se.apps.ui.base.BasePresenterImp

class ScreenshotPresenterImp(ctx: Context) : BasePresenterImp<ScreenshotView>(ctx)
