package com.se.apps.ui.preview

import com.se.apps.ui.base.BasePresenterImp

/**
 * Passes null as the view to the base presenter; only this class can construct it.
 */
class PermissionGuidePresenterImp protected constructor() : BasePresenterImp<PermissionGuideView>(null) {
}
