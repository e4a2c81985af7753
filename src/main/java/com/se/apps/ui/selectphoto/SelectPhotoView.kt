/*
 * Callback through which the presenter sends app settings events.
 */
package com.se.apps.ui.selectphoto

import com.se.apps.data.model.AppEventModel
import com.se.apps.ui.base.BaseView

interface SelectPhotoView : BaseView {
    fun onAppSettingsChanged(appEvent: AppEventModel)
}
