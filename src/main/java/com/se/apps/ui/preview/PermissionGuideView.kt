/*
 * View contract for the permission guide, adding nothing to BaseView.
 */
package com.se.apps.ui.preview

import com.se.apps.ui.base.BaseView

interface PermissionGuideView : BaseView {
}
