package com.se.apps.data.model

import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Tracks showing separately from isLoading; both start false, loadTime at 0.
 */
class OpenAdModel : BaseModel() {
    var ad: AppOpenAd? = null
    var isLoading: Boolean = false
    var showing: Boolean = false
    var loadTime: Int = 0
}
