/*
 * Writes a rewarded-ad load result into a RewardAdModel and clears its in-flight flag, without
 * notifying any caller.
 */
package com.se.apps.util

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.se.apps.data.model.RewardAdModel
import com.se.apps.util.extension.doNothing

/**
 * rewardAdModel may be null, in which case both callbacks change nothing.
 */
class RewardAdLoadCallback(
    private val adsManager: AdsManager,
    private val rewardAdModel: RewardAdModel?
) : RewardedAdLoadCallback() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {

        adsManager.context.doNothing()

        // A failure also drops any earlier ad, so the slot is empty afterwards.
        rewardAdModel?.isLoading = false
        rewardAdModel?.ad = null
    }

    override fun onAdLoaded(rewardedAd: RewardedAd) {
        adsManager.context.doNothing()

        rewardAdModel?.ad = rewardedAd
        rewardAdModel?.isLoading = false
    }
}
