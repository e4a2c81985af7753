package com.se.apps.data.model

import com.google.android.gms.ads.nativead.NativeAd

/**
 * Holds a NativeAd plus load state; starts not loading, with a zero load time.
 */
class NativeAdModel : BaseModel() {
    var nativeAd: NativeAd? = null
    var isLoading: Boolean = false
    var loadTime: Int = 0
}
