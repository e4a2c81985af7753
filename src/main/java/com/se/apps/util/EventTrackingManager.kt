package com.se.apps.util

import com.google.firebase.analytics.FirebaseAnalytics

object EventTrackingManager {

    var analytics: FirebaseAnalytics? = null

    /**
     * Does nothing until analytics is assigned.
     */
    fun logEvent(eventName: String) {
        analytics?.logEvent(eventName, null)
    }

    @JvmStatic
    var instance: EventTrackingManager? = null

    class Companion {

    }
}
