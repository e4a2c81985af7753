/*
 * Measures a width for an anchored adaptive banner, builds an AdView for the given ad unit, and
 * requests an ad when run. The AdView gets a BannerAdLoadListener that receives the container, the
 * callback, the optional animation view and adsManager. The request carries a collapsible extra
 * only when the app's ads config asks for it.
 */
package com.se.apps.util

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.se.apps.ui.base.BaseActivity

class AdaptiveBannerLoader(
    private val container: FrameLayout,
    private val activity: BaseActivity<*, *, *>,
    private val bannerAdId: String,
    private val callback: (() -> Unit)?,
    private val animationView: LottieAnimationView?,
    private val adsManager: AdsManager
) : Runnable {

    override fun run() {
        val adContainerWidth: Int

        val containerWidth = container.width

        // A width of 0, as before the container is laid out, falls back to the full window width:
        // window metrics bounds on API 30 (R) and up, CommonUtil.getScreenWidth below that.
        if (containerWidth == 0) {
            adContainerWidth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = activity.windowManager.getCurrentWindowMetrics()
                val bounds: Rect = windowMetrics.bounds

                bounds.width()
            } else {
                CommonUtil.getScreenWidth(activity)
            }
        }
        else {
            adContainerWidth = containerWidth
        }

        val density = activity.resources.displayMetrics.density
        // The ad size takes dp, so pixels are divided by density and truncated; e.g. 1080px at
        // density 2.75 gives 392.7, so 392dp.
        val adaptiveWidth = (adContainerWidth / density).toInt()

        // The anchored adaptive size for this width: height from the screen's long side, 50 to 90dp.
        val adSize = AdSize.getPortraitAnchoredAdaptiveBannerAdSize(activity, adaptiveWidth)

        val adView = AdView(activity).apply {
            setAdSize(adSize)

            adUnitId = bannerAdId

            adListener = BannerAdLoadListener(
                container,
                this,
                callback,
                animationView,
                adsManager
            )
        }

        val adRequestBuilder = AdRequest.Builder()

        // When the config flag is set, the AdMob adapter gets the collapsible extra set to bottom;
        // otherwise a plain request is sent.
        if (MyApplication.getInstance().adsConfigModel.isBannerCollapsible) {
            val extras = Bundle().apply {
                putString("collapsible", "bottom")
            }

            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }

        val adRequest = adRequestBuilder.build()

        adView.loadAd(adRequest)
    }
}
