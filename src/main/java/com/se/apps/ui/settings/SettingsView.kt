/*
 * View contract for the settings screen, through which it receives the loaded app event.
 */
package com.se.apps.ui.settings

import com.se.apps.data.model.AppEventModel
import com.se.apps.ui.base.BaseView

interface SettingsView : BaseView {
    fun showAppEvent(event: AppEventModel)
}
