/*
 * Passes every event to the view's onAppEvent, and throws ClassCastException for anything that is
 * not an AppEventModel.
 */
package com.se.apps.ui.removeads

import com.se.apps.data.model.AppEventModel

class AppSettingsEventHandler(private val view: RemoveAdsView) : (Any) -> Unit {
    override fun invoke(event: Any) = view.onAppEvent(event as AppEventModel)
}
