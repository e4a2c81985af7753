/*
 * Forwards each app event model it receives straight to the view's onAppSettingsChanged.
 */
package com.se.apps.ui.main

import com.se.apps.data.model.AppEventModel

class AppSettingsChangedHandler(private val view: MainView) : (AppEventModel) -> Unit {

    override fun invoke(model: AppEventModel) {
        view.onAppSettingsChanged(model)
    }
}
