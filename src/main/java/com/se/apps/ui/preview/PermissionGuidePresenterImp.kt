package com.se.apps.ui.preview

import android.content.Context
import com.se.apps.ui.base.BasePresenterImp

/**
 * Adds nothing to the base presenter; only this class can construct it.
 */
class PermissionGuidePresenterImp protected constructor(ctx: Context) : BasePresenterImp<PermissionGuideView>(ctx) {
}
