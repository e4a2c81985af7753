/*
 * Casts each incoming event to AppEventModel and passes it to the view's onAppEventChanged.
 */
package com.se.apps.ui.appliedanim

import com.se.apps.data.model.AppEventModel

class AppEventCallback( private val view: AppliedAnimView) :
    ((Any?) -> Unit) {
    override fun invoke(event: Any?) {
        this.view.onAppEventChanged(event as AppEventModel)
    }

}
