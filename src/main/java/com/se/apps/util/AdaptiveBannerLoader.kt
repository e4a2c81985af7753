package com.se.apps.util

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.internal.util.client.zzf
import com.se.apps.ui.base.BaseActivity

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Runs as a Runnable, so the banner is sized from whatever width the container has at that moment.
 */
class AdaptiveBannerLoader(
    private val container: FrameLayout,
    private val activity: BaseActivity,
    private val bannerAdId: String,
    private val callback: () -> Unit,
    private val animationView: LottieAnimationView,
    private val adsManager: AdsManager
) : Runnable {

    override fun run() {
        val adContainerWidth: Int

        val adContainerWidthFloat = container.width.toFloat()

        // A container that has not been laid out yet reports width 0, so the full window width is
        // used instead.
        if (adContainerWidthFloat == 0f) {
            // Window bounds are read from API 30 on; older versions fall back to CommonUtil's
            // screen width.
            adContainerWidth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = activity.windowManager.getCurrentWindowMetrics()
                val bounds: Rect = windowMetrics.bounds

                bounds.width()
            } else {
                val point = CommonUtil.getScreenWidth(activity)

                point
            }
        }
        else {
            adContainerWidth = adContainerWidthFloat.toInt()
        }

        val density = activity.resources.displayMetrics.density
        // Pixels are converted to dp and truncated, so 1080px at density 2.75 gives 392dp.
        val adaptiveWidth = (adContainerWidth / density).toInt()

        val initialAdSize: AdSize = AdSize.i
        val context = activity.applicationContext ?: activity
        val r = zzf.b
        val displayMetrics = context.resources?.displayMetrics
        val configuration = context.resources?.configuration

        // Both branches take the screen's long side in dp. The value is -1 when resources or
        // configuration are missing.
        val adWidthPixels = if (displayMetrics != null && configuration != null) {
            val n =
                if (Configuration.ORIENTATION_PORTRAIT == configuration.orientation)
                    displayMetrics.heightPixels.toFloat()
                else
                    displayMetrics.widthPixels.toFloat()

            val density = displayMetrics.density

            (n / density).roundToInt()
        }
        else -1

        // With -1 no height is worked out, and AdSize.k is used as is.
        val adSize2 = if (adWidthPixels == -1) {
            AdSize.k
        }
        else {
            // Height scaled from the standard banner sizes, at most 90dp and 15% of the screen's long side, at least 50dp
            var min2 = min(90, (adWidthPixels * 0.15f).roundToInt())

            // At 392dp on a 2340px, 2.75 screen the long side is 851dp, whose 15% is 128, capped
            // to 90. The last band gives 392/320*50 ≈ 61, so the height is 61.
            val max = if (adaptiveWidth > 655) {
                (adaptiveWidth / 728.0f * 90).roundToInt()
            } else if (adaptiveWidth > 632) {
                81
            } else if (adaptiveWidth > 526) {
                (adaptiveWidth / 468.0f * 60).roundToInt()
            } else if (adaptiveWidth > 432) {
                68
            } else {
                (adaptiveWidth / 320.0f * 50).roundToInt()
            }

            val e = 50
            min2 = min(max, min2)
            val height = max(min2, e)

            AdSize(adaptiveWidth, height)
        }

        val adSize = adSize2

        adSize.d = true

        val adView = AdView(activity).apply {
            setAdSize(adSize)

            adUnitId = bannerAdId

            adListener = BannerAdListener(
                container,
                this,
                callback,
                animationView,
                adsManager
            )
        }

        val adRequestBuilder = AdRequest.Builder()

        // The bottom collapsible extra is added only when the config flag is on.
        if (MyApplication.getInstance().adsConfigModel.collapsibleBanner) {
            val extras = Bundle().apply {
                putString("collapsible", "bottom")
            }

            adRequestBuilder.a(extras)
        }

        val adRequest = AdRequest(adRequestBuilder)

        adView.loadAd(adRequest)
    }
}
