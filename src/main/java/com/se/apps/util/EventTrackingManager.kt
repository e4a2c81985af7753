/*
 * Sends event names to the FirebaseAnalytics instance kept in the companion; events are silently
 * dropped while it is null.
 */
package com.se.apps.util

import com.google.firebase.analytics.FirebaseAnalytics

class EventTrackingManager {

    fun logEvent(eventName: String) {
        analytics?.logEvent(eventName, null)
    }

    companion object {

    var analytics: FirebaseAnalytics? = null

    @JvmStatic
    var instance: EventTrackingManager? = null
    }
}
