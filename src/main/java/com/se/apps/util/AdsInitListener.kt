/*
 * Implements the ads SDK's initialization-complete callback; when it fires, it only calls
 * doNothing on the context held by the given AdsManager.
 */
package com.se.apps.util

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.se.apps.util.extension.doNothing

class AdsInitListener(private val adsManager: AdsManager) :
    OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
        adsManager.context.doNothing()
    }
}
