package com.se.apps.data.model

import com.google.android.gms.ads.nativead.NativeAd

/**
 * Holds a NativeAd plus load state; starts unloaded with zero attempts.
 */
class NativeAdModel : BaseModel() {
    var nativeAd: NativeAd? = null
    var loaded: Boolean = false
    var loadAttempts: Int = 0
}
