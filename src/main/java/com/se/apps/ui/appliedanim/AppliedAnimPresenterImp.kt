package com.se.apps.ui.appliedanim

import android.content.Context
import com.se.apps.ui.base.BasePresenterImp

/**
 * Keeps the context passed to the base presenter and adds no behavior of its own.
 */
class AppliedAnimPresenterImp(ctx: Context) : BasePresenterImp<AppliedAnimView>(ctx) {
    private val context = ctx
}
