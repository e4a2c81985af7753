/*
 * Delivers an app-open ad load result into the OpenAdModel read by AdsManager.showOpenResumeAd,
 * then hands the ad to onLoaded or reports onFailed.
 */
package com.se.apps.util

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.se.apps.data.model.OpenAdModel
import com.se.apps.util.extension.doNothing

/**
 * Records a load result into openAdModel. Both outcomes clear isLoading so a new request can start.
 */
class OpenAdLoadCallback(
    private val adsManager: AdsManager,
    private val openAdModel: OpenAdModel,
    private val onLoaded: ((AppOpenAd) -> Unit)?,
    private val onFailed: (() -> Unit)?
) : AppOpenAd.AppOpenAdLoadCallback() {
    /**
     * A failure leaves any earlier ad in openAdModel untouched.
     */
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        adsManager.context.doNothing()

        openAdModel.isLoading = false

        onFailed?.invoke()
    }

    override fun onAdLoaded(appOpenAd: AppOpenAd) {
        adsManager.context.doNothing()

        openAdModel.ad = appOpenAd
        openAdModel.isLoading = false
        // Epoch seconds, which AdsManager.isOpenAdStale compares with its 4-hour limit; onLoaded
        // runs only after the model is updated.
        openAdModel.loadTime = (System.currentTimeMillis() / 1000).toInt()

        onLoaded?.invoke(appOpenAd)
    }
}
