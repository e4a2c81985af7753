package com.se.apps.data.model

import com.google.android.gms.ads.rewarded.RewardedAd

/**
 * ad stays null until a load succeeds; loaded marks a request in flight.
 */
class RewardAdModel : BaseModel() {
    var ad: RewardedAd? = null
    var loaded: Boolean = false
}
