/*
 * Reacts to a rewarded ad's full-screen events. Clicks go to AdsManager.recordAdClick, and both
 * dismissal and failure to show clear the stored ad and then call onDone.
 */
package com.se.apps.util

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.se.apps.data.model.RewardAdModel
import com.se.apps.util.extension.doNothing

class RewardFullScreenCallback(
    private val adsManager: AdsManager,
    private val rewardAdModel: RewardAdModel?,
    private val onDone: () -> Unit
) : FullScreenContentCallback() {
    override fun onAdClicked() {
        adsManager.recordAdClick()
    }

    override fun onAdDismissedFullScreenContent() {
        adsManager.context.doNothing()

        // Clearing ad makes each rewarded ad single-use, so a new one must be loaded before the
        // next show.
        rewardAdModel?.ad = null

        onDone()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        adsManager.context.doNothing()

        // The failure path ends the same way as dismissal, so the caller's onDone runs exactly
        // once per show attempt.
        rewardAdModel?.ad = null

        onDone()
    }

    override fun onAdImpression() {
        adsManager.context.doNothing()
    }

    override fun onAdShowedFullScreenContent() {
    }
}
