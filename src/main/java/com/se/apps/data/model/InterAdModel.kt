package com.se.apps.data.model

import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * loaded and loadAttempts start false and 0; ad stays null until assigned.
 */
class InterAdModel : BaseModel() {
    var ad: InterstitialAd? = null
    var loaded: Boolean = false
    var loadAttempts: Int = 0
}
