/*
 * Forwards a loaded AppEventModel unchanged to SettingsView.showAppEvent; the parameter type is
 * non-null.
 */
package com.se.apps.ui.settings

import com.se.apps.data.model.AppEventModel

/**
 * Parameters:
 *      @AppEventModel response
 */
internal class SettingsAppEventSuccess(private val view: SettingsView) : Function1<AppEventModel, Unit> {
    override fun invoke(event: AppEventModel) {
        view.showAppEvent(event)
    }
}
