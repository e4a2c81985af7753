/*
 * Binds the base presenter to OpenAdOverlayView and adds no behavior of its own.
 */
package com.se.apps.ui.openadoverlay

import android.content.Context

import com.se.apps.ui.base.BasePresenterImp

class OpenAdOverlayPresenterImp(ctx: Context) : BasePresenterImp<OpenAdOverlayView>(ctx)
