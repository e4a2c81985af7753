package com.se.apps.data.model

import com.google.android.gms.ads.rewarded.RewardedAd

/**
 * ad stays null until a load succeeds; isLoading marks a request in flight.
 */
class RewardAdModel : BaseModel() {
    var ad: RewardedAd? = null
    var isLoading: Boolean = false
}
