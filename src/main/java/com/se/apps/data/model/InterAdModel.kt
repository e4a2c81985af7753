package com.se.apps.data.model

import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * isLoading and loadTime start false and 0; ad stays null until assigned.
 */
class InterAdModel : BaseModel() {
    var ad: InterstitialAd? = null
    var isLoading: Boolean = false
    var loadTime: Int = 0
}
