/*
 * View contract the preview screen implements to receive an AppEventModel to display.
 */
package com.se.apps.ui.preview

import com.se.apps.data.model.AppEventModel
import com.se.apps.ui.base.BaseView

interface PreviewView : BaseView {
    fun showAppEvent(appEvent: AppEventModel)
}
