/*
 * Handles one banner AdView's load result. On success it moves the view into the container's
 * frl_banner frame; on either outcome it calls onBannerLoaded and stops the loading animation.
 */
package com.se.apps.util

import android.view.ViewGroup
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.battery.charginganimation.funcharger.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.se.apps.util.extension.hide
import com.se.apps.util.extension.show

class BannerAdLoadListener(
    private val bannerContainer: ViewGroup,
    private val adView: AdView,
    private val onBannerLoaded: (() -> Unit)?,
    private val adaptiveLoadingLottieView: LottieAnimationView?,
    private val adsManager: AdsManager
) : AdListener() {
    override fun onAdClicked() {
        adsManager.recordAdClick()
    }

    /**
     * onBannerLoaded also fires on failure, so it signals that loading ended rather than that it
     * succeeded.
     */
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        onBannerLoaded?.invoke()

        adaptiveLoadingLottieView?.let {
            it.cancelAnimation()
            it.hide()
        }
    }

    override fun onAdLoaded() {
        // bannerContainer must contain a frl_banner view, because the lookup result is used
        // without a null check.
        val frlBanner = bannerContainer.findViewById<FrameLayout>(R.id.frl_banner)
        frlBanner.show()
        frlBanner.removeAllViews()
        frlBanner.addView(adView)

        onBannerLoaded?.invoke()

        adaptiveLoadingLottieView?.let {
            it.cancelAnimation()
            it.hide()
        }
    }
}
