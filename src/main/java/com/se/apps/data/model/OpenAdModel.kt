package com.se.apps.data.model

import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Tracks showing separately from loaded; both start false, attempts at 0.
 */
class OpenAdModel : BaseModel() {
    var ad: AppOpenAd? = null
    var loaded: Boolean = false
    var showing: Boolean = false
    var loadAttempts: Int = 0
}
