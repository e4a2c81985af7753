/*
 * Keeps per-slot state for interstitial, native, app-open and reward ads, and decides when each
 * may load or show. Shared limits and timestamps live in
 * MyApplication.getInstance().adsConfigModel. The init*AdModels methods fill the slot maps from
 * configured ad unit ids; interstitial and open slots that share an id are joined under one
 * hyphenated key, which is why most lookups match by substring. Load methods fill a model's ad,
 * loadTime and isLoading fields. Show methods check staleness, the session cap and the interval
 * gap, then clear the ad on dismissal so it must be loaded again. Clicks on interstitial, open,
 * native, banner and reward ads all feed recordAdClick, and reset empties the maps and the ad
 * config so the init methods can run again.
 */
package com.se.apps.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.airbnb.lottie.LottieAnimationView
import com.battery.charginganimation.funcharger.R
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.se.apps.data.model.AdsConfigModel
import com.se.apps.data.model.InterAdModel
import com.se.apps.data.model.NativeAdModel
import com.se.apps.data.model.OpenAdModel
import com.se.apps.data.model.RewardAdModel
import com.se.apps.ui.base.BaseActivity
import com.se.apps.util.extension.doNothing
import com.se.apps.util.extension.hide
import com.se.apps.util.extension.isNetworkConnected
import com.se.apps.util.extension.show
import com.se.apps.util.extension.shouldShowPrompt

class AdsManager(ctx: MyApplication) {
    /**
     * Used for shouldShowPrompt checks, the doNothing calls and saving app settings in
     * recordAdClick.
     */
    val context: Context = ctx

    /**
     * These key constants name slots in the model maps. Interstitial and open slots sharing an ad
     * unit id end up under a joined key such as "splash-click_anim_item", so lookups in those maps
     * match by substring.
     */
    val splashKey = "splash"
    val clickAnimItemKey = "click_anim_item"
    val alarmSettingsKey = "alarm_settings"
    /**
     * Lazy map from slot key to InterAdModel, reached through getInterAdMap; initInterAdModels
     * fills it and reset empties it.
     */
    private val interAdGroup = lazy { HashMap<String, InterAdModel>() }
    val languageKey = "language"
    val onboardKey = "onboard"
    val homeKey = "home"
    val category1Key = "category_1"
    val category2Key = "category_2"
    val category3Key = "category_3"
    val category4Key = "category_4"
    val category5Key = "category_5"
    val previewKey = "preview"
    val exitKey = "exit"
    /**
     * Native slots keyed by the plain slot keys, one model per configured id; they are never
     * merged.
     */
    private val nativeAdGroup = lazy { HashMap<String, NativeAdModel>() }
    val openAdResumeKey = "open_ad_resume"
    private val openAdGroup = lazy { HashMap<String, OpenAdModel>() }
    /**
     * Reward slot models; in this class reset is the only method that touches this map.
     */
    private val rewardAdGroup = lazy { HashMap<String, RewardAdModel>() }
    /**
     * True while an interstitial is on screen, from onAdShowedFullScreenContent until dismissal;
     * showOpenResumeAd returns through onComplete while it is set.
     */
    var interAdShowing = false

    /**
     * onLoaded fires when a fresh ad is already held, when the load succeeds, or when the session
     * cap is reached. onFailed fires when there is no splash model or the request fails. Neither
     * fires while a request is already in flight.
     */
    fun loadInterAdSplash(
        activity: BaseActivity<*, *, *>,
        onLoaded: () -> Unit,
        onFailed: () -> Unit
    ) {
        loadInterAd(
            activity,
            getInterAdModel(splashKey),
            MyApplication.getInstance().adsConfigModel.splashAdUnitId,
            onLoaded,
            onFailed
        )
    }

    fun showInterAdSplash(
        activity: BaseActivity<*, *, *>,
        onDone: () -> Unit
    ) {
        // The splash passes true to skip the minAdIntervalSeconds gap. maxAdsPerSession still
        // applies.
        showInterAd(activity, getInterAdModel(splashKey), onDone, true)
    }

    /**
     * Takes no callbacks, so the outcome shows up only in the stored model that
     * showInterAdClickAnimItem reads.
     */
    fun loadInterAdClickAnimItem(activity: AppCompatActivity) {
        loadInterAd(
            activity,
            getInterAdModel(clickAnimItemKey),
            MyApplication.getInstance().adsConfigModel.clickAnimAdUnitId
        )
    }

    /**
     * With a null activity, showInterAd goes straight to onComplete, and the reload in the lambda
     * below is skipped too.
     */
    fun showInterAdClickAnimItem(activity: AppCompatActivity?, onDone: (() -> Unit)?) {
        showInterAd(
            activity, getInterAdModel(clickAnimItemKey),
            {
                // Reloads after every attempt, shown or skipped, so the next tap can find an ad;
                // if a fresh ad is still held, loadInterAd returns without a request.
                if (activity != null)
                    loadInterAdClickAnimItem(activity)
                onDone?.invoke()
            }, false
        )
    }

    /**
     * No method in this class loads this slot by name. Its model gets an ad through a direct
     * loadInterAd call, or through another slot's load when both share an ad unit id and were
     * merged into one model.
     */
    fun showInterAdAlarmSettings(activity: BaseActivity<*, *, *>, onDone: (() -> Unit)?) {
        showInterAd(activity, getInterAdModel(alarmSettingsKey), { onDone?.invoke() }, false)
    }

    /**
     * Takes no callbacks; the ad is bound into container when it arrives.
     */
    fun loadNativeAdLanguage(activity: BaseActivity<*, *, *>, container: FrameLayout) {
        loadNativeAd(
            activity,
            getNativeAdModel(languageKey),
            MyApplication.getInstance().adsConfigModel.languageAdUnitId,
            container,
            R.layout.layout_native_ad_language
        )
    }

    /**
     * The five category loaders differ only in slot key and ad unit id, and all use the small
     * layout.
     */
    fun loadNativeAdCategory1(
        activity: AppCompatActivity,
        container: FrameLayout,
        onLoaded: (() -> Unit)?,
        onFailed: (() -> Unit)?
    ) {
        loadNativeAd(
            activity,
            getNativeAdModel(category1Key),
            MyApplication.getInstance().adsConfigModel.category1AdUnitId,
            container, R.layout.layout_native_ad_small, onLoaded, onFailed
        )
    }

    fun loadNativeAdCategory2(
        activity: AppCompatActivity,
        container: FrameLayout,
        onLoaded: (() -> Unit)?,
        onFailed: (() -> Unit)?
    ) {
        loadNativeAd(
            activity,
            getNativeAdModel(category2Key),
            MyApplication.getInstance().adsConfigModel.category2AdUnitId,
            container, R.layout.layout_native_ad_small, onLoaded, onFailed
        )
    }

    fun loadNativeAdCategory3(
        activity: AppCompatActivity,
        container: FrameLayout,
        onLoaded: (() -> Unit)?,
        onFailed: (() -> Unit)?
    ) {
        loadNativeAd(
            activity,
            getNativeAdModel(category3Key),
            MyApplication.getInstance().adsConfigModel.category3AdUnitId,
            container, R.layout.layout_native_ad_small, onLoaded, onFailed
        )
    }

    fun loadNativeAdCategory4(
        activity: AppCompatActivity,
        container: FrameLayout,
        onLoaded: (() -> Unit)?,
        onFailed: (() -> Unit)?
    ) {
        loadNativeAd(
            activity,
            getNativeAdModel(category4Key),
            MyApplication.getInstance().adsConfigModel.category4AdUnitId,
            container, R.layout.layout_native_ad_small, onLoaded, onFailed
        )
    }

    fun loadNativeAdCategory5(
        activity: AppCompatActivity,
        container: FrameLayout,
        onLoaded: (() -> Unit)?,
        onFailed: (() -> Unit)?
    ) {
        loadNativeAd(
            activity,
            getNativeAdModel(category5Key),
            MyApplication.getInstance().adsConfigModel.category5AdUnitId,
            container, R.layout.layout_native_ad_small, onLoaded, onFailed
        )
    }

    /**
     * onNativeLoading fires when this slot already has a request in flight. Because onFailed is
     * passed as null, a failed load calls neither callback.
     */
    fun loadNativeAdExit(
        activity: AppCompatActivity,
        container: ViewGroup?,
        onNativeLoading: (() -> Unit)?,
        onNativeLoaded: (() -> Unit)?
    ) {
        loadNativeAd(
            activity,
            getNativeAdModel(exitKey),
            MyApplication.getInstance().adsConfigModel.exitAdUnitId,
            container, R.layout.layout_native_ad_exit, onNativeLoaded, null, onNativeLoading
        )
    }

    /**
     * A load is queued only when shouldShowPrompt passes and adUnitId is non-blank; otherwise the
     * container is hidden or made invisible below.
     */
    fun showBannerAdaptive(activity: BaseActivity<*, *, *>, bannerContainer: FrameLayout, adUnitId: String?) {
        if (context.shouldShowPrompt()) {
            if (!adUnitId.isNullOrBlank()) {
                bannerContainer.show()

                val lt =
                    bannerContainer.findViewById<LottieAnimationView>(R.id.lt_loading_banner_adaptive)

                // Starts the spinner only when online and not already visible, so a repeated call
                // does not restart its animation.
                if (activity.isNetworkConnected() && lt != null && lt.visibility != View.VISIBLE) {
                    lt.show()
                    lt.playAnimation()
                }

                // Posted to the container's queue instead of run inline, so the loader runs later
                // on the UI thread, after this method returns.
                bannerContainer.post(
                    AdaptiveBannerLoader(
                        bannerContainer,
                        activity,
                        adUnitId,
                        null,
                        lt,
                        this@AdsManager
                    )
                )
                // Returns here so that the hide logic below applies only when no load was queued.
                return
            }
        }

        // With a subscription plan the container is hidden; without one it is set INVISIBLE, which
        // still reserves its layout space.
        if (MyApplication.getInstance().appSettingsModel.currentSubPlan != null)
            bannerContainer.hide()
        else
            bannerContainer.visibility = View.INVISIBLE
    }

    /**
     * Every path that does not show the ad calls onComplete right away. A shown ad calls
     * onComplete later, on dismissal or on failure to show.
     */
    fun showOpenResumeAd(
        activity: BaseActivity<*, *, *>,
        onStart: () -> Unit,
        onShow: () -> Unit,
        onComplete: () -> Unit
    ) {
        // Read once, because each read of the getter scans the open map.
        val openAdModel = this.openAdModel
        // Skips when there is no resume slot, the ad is already up, nothing is loaded, the ad is 4
        // hours old or more, or an interstitial is showing.
        if (openAdModel == null || openAdModel.showing || openAdModel.ad == null || isOpenAdStale(
                openAdModel.loadTime
            ) || interAdShowing
        ) {
            context.doNothing()
            onComplete()
        } else {
            if (activity.shouldShowPrompt()) {
                // The callback is set before show() so that events from this display reach it.
                openAdModel.ad?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdClicked() {
                        recordAdClick()
                    }

                    override fun onAdDismissedFullScreenContent() {
                        context.doNothing()

                        // Clearing ad means the next resume needs a new load through
                        // OpenAdLoadCallback before anything shows.
                        openAdModel.ad = null
                        openAdModel.showing = false

                        onComplete()

                        // Stamped after onComplete. isInterAdIntervalElapsed measures from this
                        // time, so an open ad also delays the next interstitial.
                        MyApplication.getInstance()
                            .adsConfigModel.lastAdShownTime =
                            (System.currentTimeMillis() / 1000).toInt()
                    }

                    // A failed show does not stamp lastAdShownTime, so the interstitial interval
                    // is unaffected.
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        context.doNothing()

                        openAdModel.ad = null
                        openAdModel.showing = false

                        onComplete()
                    }

                    override fun onAdShowedFullScreenContent() {
                        context.doNothing()

                        onShow()
                    }
                })

                // onStart runs before the ad is shown. showing is set before show() so that a
                // resume arriving while the ad is up returns through onComplete.
                onStart()
                openAdModel.showing = true
                openAdModel.ad?.show(activity)
            } else onComplete()
        }
    }

    /**
     * Gates run in this order: missing model, stale ad, null activity or failing shouldShowPrompt,
     * session cap, no loaded ad, interval not elapsed. Each failed gate calls onComplete at once;
     * a shown ad calls it on dismissal or on failure to show.
     */
    private fun showInterAd(
        activity: AppCompatActivity?,
        interAdModel: InterAdModel?,
        onComplete: () -> Unit,
        ignoreIntervalAsk: Boolean = false
    ) {
        interAdModel?.let { mod ->
            if (isInterAdStale(mod.loadTime)) {
                mod.ad = null
                onComplete()
            } else {
                val interAd = mod.ad
                if (activity != null && activity.shouldShowPrompt()
                ) {
                    // Session cap: with maxAdsPerSession 3 and interAdShownCount already 3, the
                    // check 3 < 3 fails and the ad is skipped even though it is loaded.
                    if (MyApplication.getInstance()
                            .adsConfigModel.interAdShownCount < MyApplication.getInstance()
                            .adsConfigModel.maxAdsPerSession
                    ) {
                        if (interAd != null) {
                            // ignoreIntervalAsk lets the splash skip the gap; the other callers in
                            // this class pass false.
                            if (isInterAdIntervalElapsed() || ignoreIntervalAsk) {
                                interAd.setFullScreenContentCallback(object : FullScreenContentCallback() {
                                    override fun onAdClicked() {
                                        recordAdClick()
                                    }

                                    override fun onAdDismissedFullScreenContent() {
                                        // Stamped in epoch seconds on dismissal, so the minimum
                                        // gap counts from when the ad closes.
                                        MyApplication.getInstance()
                                            .adsConfigModel.lastAdShownTime =
                                            (System.currentTimeMillis() / 1000).toInt()

                                        context.doNothing()

                                        // Clearing the flag re-enables the open resume ad. The
                                        // used ad is then dropped, so the slot must load again.
                                        interAdShowing = false

                                        mod.ad = null

                                        onComplete()
                                    }

                                    // On a failed show, interAdShowing was never set and
                                    // interAdShownCount was not raised, so neither needs undoing.
                                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                        context.doNothing()

                                        mod.ad = null

                                        onComplete()
                                    }

                                    override fun onAdShowedFullScreenContent() {
                                        context.doNothing()

                                        // The session count rises when the ad actually appears,
                                        // not when show() is called.
                                        MyApplication.getInstance()
                                            .adsConfigModel.interAdShownCount++

                                        interAdShowing = true
                                    }
                                })

                                interAd.show(activity)
                            } else {
                                onComplete()
                            }
                        } else {
                            onComplete()
                        }
                    } else {
                        onComplete()
                    }
                } else {
                    onComplete()
                }
            }
        } ?: run {
            onComplete()
        }
    }

    /**
     * Loads into interAdModel unless it already holds a fresh ad. onFailed fires on request
     * failure, on a failing gate, or when interAdModel is null.
     */
    fun loadInterAd(
        activity: AppCompatActivity,
        interAdModel: InterAdModel?,
        adUnitId: String?,
        onLoaded: (() -> Unit)? = null,
        onFailed: (() -> Unit)? = null
    ) {
        // With no model for the slot (no ad unit id, or after reset) the load fails at once, so a
        // waiting splash moves on.
        if (interAdModel == null) onFailed?.invoke()
        interAdModel?.let { model ->
            if (model.ad == null || isInterAdStale(model.loadTime)) {
                // When the cap is reached, no request is made but onLoaded is still invoked, so a
                // waiting caller such as the splash does not stall.
                if (MyApplication.getInstance()
                        .adsConfigModel.interAdShownCount < MyApplication.getInstance()
                        .adsConfigModel.maxAdsPerSession
                ) {
                    // isLoading acts as an in-flight flag. While a request is pending, a second call
                    // returns without invoking either callback.
                    if (!model.isLoading) {
                        model.isLoading = true

                        // These local functions capture the model and the caller's callbacks,
                        // keeping the result paths in one place.
                        fun handleAdLoaded(ad: InterstitialAd) {
                            model.ad = ad
                            model.isLoading = false
                            // Epoch seconds; isInterAdStale treats the ad as stale 28800 s (8
                            // hours) after this.
                            model.loadTime = (System.currentTimeMillis() / 1000).toInt()

                            onLoaded?.invoke()

                            context.doNothing()
                        }

                        // Clears any stale ad that led to this load, along with the in-flight
                        // flag.
                        fun onLoadFailed() {
                            model.ad = null
                            model.isLoading = false

                            onFailed?.invoke()
                        }

                        // When this gate fails, onFailed runs synchronously before loadInterAd
                        // returns.
                        if (context.shouldShowPrompt() && !adUnitId.isNullOrBlank()) {
                            InterstitialAd.load(
                                activity,
                                adUnitId,
                                AdRequest.Builder().build(),
                                object : InterstitialAdLoadCallback() {
                                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                        onLoadFailed()

                                        context.doNothing()
                                    }

                                    override fun onAdLoaded(interAd: InterstitialAd) {
                                        handleAdLoaded(interAd)
                                    }
                                })
                        } else {
                            onLoadFailed()
                        }
                    }
                } else {
                    onLoaded?.invoke()
                }
            } else {
                onLoaded?.invoke()
            }
        }
    }

    /**
     * Loads a native ad into nativeAdModel and binds it into container when one is given. A fresh
     * ad (under an hour old) is rebound without a request, and an in-flight request triggers
     * onLoading. Otherwise a request starts, and its result calls onLoaded or onFailed.
     */
    fun loadNativeAd(
        activity: AppCompatActivity,
        nativeAdModel: NativeAdModel?,
        adUnitId: String?,
        container: ViewGroup?,
        layoutResourceId: Int? = null,
        onLoaded: (() -> Unit)? = null,
        onFailed: (() -> Unit)? = null,
        onLoading: (() -> Unit)? = null
    ) {
        // A null model, as for a slot whose id was null or blank at init, returns without calling
        // any callback.
        nativeAdModel?.let { naModel ->
            if (naModel.nativeAd == null || isNativeAdStale(naModel.loadTime)) {
                // Looked up before the ad replaces the container's children; it is null when the
                // container is null or has no spinner.
                val lt =
                    container?.findViewById<LottieAnimationView>(R.id.lt_loading_native)

                if (activity.isNetworkConnected() && lt != null && lt.visibility != View.VISIBLE) {
                    lt.show()
                    lt.playAnimation()
                }

                // The in-flight flag makes a second call wait. That call's container is not bound
                // when the pending load finishes, because the pending request binds into the
                // container it captured.
                if (!naModel.isLoading) {
                    naModel.isLoading = true

                    fun onAdLoaded(nativeAd: NativeAd) {
                        fun destroyAd(key: String) {
                            // A slot sharing its id with an earlier branch's slot destroys its own
                            // previous ad, not the earlier slot's.
                            if (getNativeAdModel(key) === naModel) destroyNativeAd(key) else naModel.nativeAd?.destroy()
                        }

                        // Destroys the slot's previous ad before storing the new one. The first
                        // branch whose configured id equals adUnitId is taken.
                        when (adUnitId) {
                            // Example: if category_1 and category_2 both use id X, a category_2
                            // load matches the category_1 branch, finds a different model there,
                            // and destroys category_2's own old ad. An id that matches no branch
                            // destroys nothing.
                            MyApplication.getInstance()
                                .adsConfigModel.languageAdUnitId -> {
                                destroyAd(languageKey)
                            }

                            MyApplication.getInstance()
                                .adsConfigModel.onboardAdUnitId -> {
                                destroyAd(onboardKey)
                            }

                            MyApplication.getInstance().adsConfigModel.homeAdUnitId -> {
                                destroyAd(homeKey)
                            }

                            MyApplication.getInstance()
                                .adsConfigModel.category1AdUnitId -> {
                                destroyAd(category1Key)
                            }

                            MyApplication.getInstance()
                                .adsConfigModel.category2AdUnitId -> {
                                destroyAd(category2Key)
                            }

                            MyApplication.getInstance()
                                .adsConfigModel.category3AdUnitId -> {
                                destroyAd(category3Key)
                            }

                            MyApplication.getInstance()
                                .adsConfigModel.category4AdUnitId -> {
                                destroyAd(category4Key)
                            }

                            MyApplication.getInstance()
                                .adsConfigModel.category5AdUnitId -> {
                                destroyAd(category5Key)
                            }

                            MyApplication.getInstance().adsConfigModel.previewAdUnitId -> {
                                destroyAd(previewKey)
                            }

                            MyApplication.getInstance().adsConfigModel.exitAdUnitId -> {
                                destroyAd(exitKey)
                            }
                        }

                        // The new ad is stored only after the old one is destroyed, then
                        // timestamped in epoch seconds for isNativeAdStale.
                        naModel.nativeAd = nativeAd
                        naModel.loadTime = (System.currentTimeMillis() / 1000).toInt()
                        naModel.isLoading = false

                        onLoaded?.invoke()

                        context.doNothing()
                    }

                    // A failure leaves nativeAd as it was, so a stale ad may remain stored; the
                    // next call will request again.
                    fun onLoadFailed() {
                        naModel.isLoading = false

                        onFailed?.invoke()

                        lt?.let {
                            it.cancelAnimation()
                            it.hide()
                        }
                    }

                    // The container is shown before the request so the spinner inside it can be
                    // seen while loading.
                    if (context.shouldShowPrompt() && !adUnitId.isNullOrBlank()) {
                        container?.show()

                        AdLoader.Builder(activity, adUnitId)
                            .forNativeAd { nativeAd ->
                                onAdLoaded(nativeAd)
                                // The model is updated before binding, so the view shows the ad
                                // just stored.
                                container?.let {
                                    populateUnifiedNativeAdView(nativeAd, it, layoutResourceId)
                                }
                            }
                            .withAdListener(object : AdListener() {
                                override fun onAdClicked() {
                                    recordAdClick()
                                }

                                override fun onAdFailedToLoad(error: LoadAdError) {
                                    onLoadFailed()
                                }
                            })
                            .build().loadAd(AdRequest.Builder().build())
                    } else {
                        // When no request is made, the container is hidden and onFailed runs
                        // synchronously.
                        container?.hide()
                        onLoadFailed()
                    }
                } else {
                    onLoading?.invoke()
                }
            } else {
                // The fresh ad is bound into this call's container, which may be a new one.
                container?.let { populateUnifiedNativeAdView(naModel.nativeAd!!, it, layoutResourceId) }
                onLoaded?.invoke()
            }
        }
    }

    /**
     * Returns the manager to its pre-init state: ads are destroyed or dropped, all four maps are
     * emptied and the ad config is cleared. The init*AdModels methods run only on empty maps, so
     * this lets them rebuild from a new config.
     */
    fun reset() {
        // Native ads are destroyed before the map is cleared, while their models are still
        // reachable.
        destroyAllNativeAds()
        getNativeAdMap().clear()

        if (getInterAdMap().isNotEmpty()) {
            getInterAdMap().values.forEach {
                it.ad = null
            }
            getInterAdMap().clear()
        }

        if (getOpenAdMap().isNotEmpty()) {
            getOpenAdMap().values.forEach {
                it.ad = null
                it.showing = false
                it.isLoading = false
            }
            getOpenAdMap().clear()
        }

        if (rewardAdGroup.value.isNotEmpty()) {
            rewardAdGroup.value.values.forEach {
                it.ad = null
            }
            rewardAdGroup.value.clear()
        }

        // With lastAdShownTime and minAdIntervalSeconds at 0, isInterAdIntervalElapsed returns
        // true, and interAdShownCount at 0 reopens the session cap.
        MyApplication.getInstance().adsConfigModel.apply {
            isAdsEnabled = false
            isConfigLoaded = false
            splashAdUnitId = null
            clickAnimAdUnitId = null
            alarmSettingsAdUnitId = null
            openAdResumeUnitId = null
            languageAdUnitId = null
            onboardAdUnitId = null
            homeAdUnitId = null
            category1AdUnitId = null
            category2AdUnitId = null
            category3AdUnitId = null
            category4AdUnitId = null
            category5AdUnitId = null
            previewAdUnitId = null
            exitAdUnitId = null
            bannerHome = null
            bannerCategory = null
            selectPhotoBanner = null
            bannerAppliedAnim = null
            bannerBatteryInfo = null
            bannerBatteryAlarm = null
            bannerDeviceInfo = null
            bannerSettings = null
            isBannerCollapsible = false
            lastAdShownTime = 0
            minAdIntervalSeconds = 0
            interAdShownCount = 0
        }

        context.doNothing()
    }

    /**
     * Counts ad clicks in a time window that starts at the first click. Example with
     * adClickWindowSeconds 60 and maxAdClickCount 3: a click at t=100 after a long gap resets the
     * count and stamps 100. Clicks at 120 and 130 then bring the count to 3, which equals the
     * limit.
     */
    fun recordAdClick() {
        MyApplication.getInstance().adsConfigModel.adClickRecorded = true

        // Reset the click count once the time window has passed; destroy native ads when the click limit is reached
        MyApplication.getInstance().appSettingsModel.apply {
            if (((System.currentTimeMillis() / 1000).toInt() - lastTimeAdClicked) >= MyApplication.getInstance()
                    .adsConfigModel.adClickWindowSeconds
            ) {
                adClickedNumber = 0
            }

            adClickedNumber += 1

            // Only the first click of a window stamps the time, so the window runs from that
            // click.
            if (adClickedNumber == 1)
                lastTimeAdClicked = (System.currentTimeMillis() / 1000).toInt()

            // Saved after each click, and again below when the limit is hit.
            CommonUtil.saveAppSettings(context, this)

            if (adClickedNumber == MyApplication.getInstance()
                    .adsConfigModel.maxAdClickCount
            ) {
                // At the limit, lastTimeAdClicked is set 86400 s (one day) past now, so in the
                // example 130 becomes 86530, and the count goes back to 0.
                lastTimeAdClicked = (System.currentTimeMillis() / 1000).toInt() + 86400

                adClickedNumber = 0

                CommonUtil.saveAppSettings(context, this)

                // Destroys the ads but keeps their models, so later native loads find an empty
                // slot and request again.
                destroyAllNativeAds()
            }
        }
    }

    /**
     * Substring match, because merged keys join several slots: "splash" finds
     * "splash-click_anim_item". Returns the first match in HashMap order, or null when the slot
     * had no id.
     */
    fun getInterAdModel(key: String): InterAdModel? {
        getInterAdMap().keys.forEach {
            if (it.contains(key))
                return getInterAdMap()[it]
        }
        return null
    }

    fun getInterAdMap(): HashMap<String, InterAdModel> {
        return interAdGroup.value
    }

    /**
     * Exact match, equivalent to a map lookup, since native keys are never merged.
     */
    fun getNativeAdModel(key: String): NativeAdModel? {
        getNativeAdMap().keys.forEach {
            if (it == key)
                return getNativeAdMap()[it]
        }
        return null
    }

    /**
     * Substring match, like getInterAdModel. Destroys the first matching model's ad and nulls it,
     * but keeps the model in the map.
     */
    fun destroyNativeAd(key: String) {
        getNativeAdMap().keys.forEach {
            if (it.contains(key)) {
                getNativeAdMap()[it]?.nativeAd?.destroy()
                getNativeAdMap()[it]?.nativeAd = null

                return
            }
        }
    }

    fun destroyAllNativeAds() {
        getNativeAdMap().keys.forEach {
            destroyNativeAd(it)
        }
    }

    fun getNativeAdMap(): HashMap<String, NativeAdModel> {
        return nativeAdGroup.value
    }

    /**
     * Returns the resume slot's model by substring match on its key, or null when no open-resume
     * id was configured.
     */
    val openAdModel: OpenAdModel? get() {
        getOpenAdMap().keys.forEach {
            if (it.contains(openAdResumeKey))
                return getOpenAdMap()[it]
        }
        return null
    }

    fun getOpenAdMap(): HashMap<String, OpenAdModel> {
        return openAdGroup.value
    }

    /**
     * Runs only while the map is empty, so a second call has no effect until reset. Example:
     * splash and click_anim_item both "X" and alarm_settings "Y" give two models. One sits under a
     * joined key shared by the first two slots, the other belongs to alarm_settings; a null or
     * blank id gets no model.
     */
    fun initInterAdModels(adsConfigModel: AdsConfigModel) {
        if (getInterAdMap().isEmpty()) {
            val interAdsHashMap = HashMap<String, String?>()

            interAdsHashMap[splashKey] = adsConfigModel.splashAdUnitId
            interAdsHashMap[clickAnimItemKey] = adsConfigModel.clickAnimAdUnitId
            interAdsHashMap[alarmSettingsKey] = adsConfigModel.alarmSettingsAdUnitId

            mergeAdUnitIds(interAdsHashMap).keys.forEach {
                getInterAdMap().put(it, InterAdModel())
            }
        }
    }

    /**
     * Unlike the interstitial and open maps, ids are not merged here. Slots sharing an id still
     * get separate models, which is why loadNativeAd's destroy logic checks model identity.
     */
    fun initNativeAdModels(adsConfigModel: AdsConfigModel) {
        if (getNativeAdMap().isEmpty()) {
            val nativeAdHashMap = HashMap<String, String?>()

            adsConfigModel.languageAdUnitId?.let {
                if (it.isNotBlank()) {
                    nativeAdHashMap[languageKey] = it
                }
            }

            adsConfigModel.onboardAdUnitId?.let {
                if (it.isNotBlank()) {
                    nativeAdHashMap[onboardKey] = it
                }
            }

            adsConfigModel.homeAdUnitId?.let {
                if (it.isNotBlank()) {
                    nativeAdHashMap[homeKey] = it
                }
            }

            adsConfigModel.category1AdUnitId?.let {
                if (it.isNotBlank()) {
                    nativeAdHashMap[category1Key] = it
                }
            }

            adsConfigModel.category2AdUnitId?.let {
                if (it.isNotBlank()) {
                    nativeAdHashMap[category2Key] = it
                }
            }

            adsConfigModel.category3AdUnitId?.let {
                if (it.isNotBlank()) {
                    nativeAdHashMap[category3Key] = it
                }
            }

            adsConfigModel.category4AdUnitId?.let {
                if (it.isNotBlank()) {
                    nativeAdHashMap[category4Key] = it
                }
            }

            adsConfigModel.category5AdUnitId?.let {
                if (it.isNotBlank()) {
                    nativeAdHashMap[category5Key] = it
                }
            }

            adsConfigModel.previewAdUnitId?.let {
                if (it.isNotBlank()) {
                    nativeAdHashMap[previewKey] = it
                }
            }

            adsConfigModel.exitAdUnitId?.let {
                if (it.isNotBlank()) {
                    nativeAdHashMap[exitKey] = it
                }
            }

            nativeAdHashMap.keys.forEach {
                getNativeAdMap().put(it, NativeAdModel())
            }
        }
    }

    /**
     * Same pattern with the single resume slot, so the merge leaves its key unchanged.
     */
    fun initOpenAdModels(adsConfigModel: AdsConfigModel) {
        if (getOpenAdMap().isEmpty()) {
            val openAdsHashMap = HashMap<String, String?>()

            adsConfigModel.openAdResumeUnitId?.let {
                if (it.isNotBlank()) {
                    openAdsHashMap[openAdResumeKey] = it
                }
            }

            mergeAdUnitIds(openAdsHashMap).keys.forEach {
                getOpenAdMap().put(it, OpenAdModel())
            }
        }
    }

    companion object {
        val testDeviceIds = listOf(
            "B71696A0B55817C467C450DF94910F67",
            "183FD535C95C9BBEEECD1DF76014D8FA",
            "134AA263D508F4F5868D958C75065DE0",
            "A747FF19D2CE968BE6EEFAA61E2850FE",
            "2D56F39B485D3E774EE999A7BF5A9805"
        )

        fun isOpenAdStale(loadTime: Int): Boolean {
            // 4 hours = 14400 s since loadTime, which holds the load time in epoch seconds.
            return ((System.currentTimeMillis() / 1000).toInt() - loadTime) >= 60 * 60 * 4
        }

        /**
         * One hour: an ad loaded at t=1000 is stale from t=4600.
         */
        fun isNativeAdStale(loadTime: Int): Boolean {
            return ((System.currentTimeMillis() / 1000).toInt() - loadTime) >= 60 * 60
        }

        /**
         * Eight hours, 28800 s: an ad loaded at t=1000 is stale from t=29800.
         */
        fun isInterAdStale(loadTime: Int): Boolean {
            return ((System.currentTimeMillis() / 1000).toInt() - loadTime) >= 60 * 60 * 8
        }

        /**
         * Example: lastAdShownTime 1000 and minAdIntervalSeconds 30 give false at t=1029 and true
         * at t=1030.
         */
        fun isInterAdIntervalElapsed(): Boolean {
            return ((System.currentTimeMillis() / 1000).toInt()) - MyApplication.getInstance()
                .adsConfigModel.lastAdShownTime >= MyApplication.getInstance()
                .adsConfigModel.minAdIntervalSeconds
        }

        /**
         * Groups slots by ad unit id. Example in HashMap order splash→X, then click_anim_item→X:
         * splash is stored first, then click_anim_item finds X under "splash", which is renamed
         * "splash-click_anim_item". Null or blank ids are dropped, and which key comes first in
         * the joined name depends on HashMap order.
         */
        private fun mergeAdUnitIds(adUnitIds: HashMap<String, String?>): HashMap<String, String?> {
            val processedAdUnitIds = HashMap<String, String?>()

            fun isAlreadyContained(key: String, aui: String): Boolean {
                if (processedAdUnitIds.isEmpty()) {
                    return false
                } else {
                    processedAdUnitIds.keys.forEach {
                        val adUid = processedAdUnitIds[it]
                        if (adUid != null && adUid == aui) {
                            if (it.contains(key))
                                return true
                            else {
                                // Renaming means removing and re-adding the entry; the loop
                                // returns right after, so iteration does not continue over the
                                // changed map.
                                processedAdUnitIds.remove(it)
                                processedAdUnitIds["$it-$key"] = adUid

                                return true
                            }
                        }
                    }
                    return false
                }
            }

            adUnitIds.keys.forEach {
                val aui = adUnitIds[it]
                if (!aui.isNullOrBlank()) {
                    if (!isAlreadyContained(it, aui)) {
                        processedAdUnitIds[it] = aui
                    }
                }
            }

            return processedAdUnitIds
        }

        /**
         * Inflates a new ad layout, fills it from nativeAd, and makes it the container's only
         * child.
         */
        fun populateUnifiedNativeAdView(
            nativeAd: NativeAd,
            adContainer: ViewGroup,
            layoutResourceId: Int?
        ) {
            val layoutInflater = LayoutInflater.from(adContainer.context)
            // The layout root must be a LinearLayout, or the cast throws; it is also expected to
            // hold a NativeAdView with id ad_view.
            val adView = layoutInflater.inflate(
                layoutResourceId ?: R.layout.layout_native_ad,
                null
            ) as LinearLayout

            val nativeAdView = adView.findViewById<NativeAdView>(R.id.ad_view)

            nativeAdView.show()

            // Registers five asset views with the NativeAdView. The headline must be a TextView;
            // body and call-to-action are cast to TextView and the icon to ImageView when present.
            nativeAdView.mediaView = nativeAdView.findViewById(R.id.ad_media)
            nativeAdView.headlineView = nativeAdView.findViewById(R.id.ad_headline)
            nativeAdView.bodyView = nativeAdView.findViewById(R.id.ad_body)
            nativeAdView.callToActionView = nativeAdView.findViewById(R.id.ad_call_to_action)
            nativeAdView.iconView = nativeAdView.findViewById(R.id.ad_app_icon)

            (nativeAdView.headlineView as TextView).text = nativeAd.headline

            nativeAd.mediaContent?.let {
                nativeAdView.mediaView?.setMediaContent(it)
            }

            // A missing body or call-to-action leaves its view INVISIBLE, keeping its space, while
            // a missing icon uses hide().
            if (nativeAd.body == null) {
                nativeAdView.bodyView?.visibility = View.INVISIBLE
            } else {
                nativeAdView.bodyView?.let {
                    it.show()
                    (nativeAdView.bodyView as TextView).text = nativeAd.body
                }
            }

            if (nativeAd.callToAction == null) {
                nativeAdView.callToActionView?.visibility = View.INVISIBLE
            } else {
                nativeAdView.callToActionView?.let {
                    it.show()
                    (nativeAdView.callToActionView as TextView).text = nativeAd.callToAction
                }
            }

            if (nativeAd.icon == null) {
                nativeAdView.iconView?.hide()
            } else {
                nativeAdView.iconView?.let {
                    it.show()
                    (nativeAdView.iconView as ImageView).setImageDrawable(
                        nativeAd.icon?.drawable
                    )
                }
            }

            // priceView, storeView, starRatingView and advertiserView are not assigned in this
            // method; the ?. calls skip whichever of them are null.
            if (nativeAd.price == null) {
                nativeAdView.priceView?.hide()
            } else {
                nativeAdView.priceView?.let {
                    it.show()
                    (nativeAdView.priceView as TextView).text = nativeAd.price
                }
            }

            if (nativeAd.store == null) {
                nativeAdView.storeView?.hide()
            } else {
                nativeAdView.storeView?.let {
                    it.show()
                    (nativeAdView.storeView as TextView).text = nativeAd.store
                }
            }

            if (nativeAd.starRating == null) {
                nativeAdView.starRatingView?.hide()
            } else {
                nativeAdView.starRatingView?.let {
                    it.show()
                    (nativeAdView.starRatingView as RatingBar).rating =
                        nativeAd.starRating!!.toFloat()
                }
            }

            if (nativeAd.advertiser == null) {
                nativeAdView.advertiserView?.hide()
            } else {
                nativeAdView.advertiserView?.let {
                    it.show()
                    (nativeAdView.advertiserView as TextView).text = nativeAd.advertiser
                }
            }

            // Called after the asset views are registered and filled.
            nativeAdView.setNativeAd(nativeAd)

            val vc = nativeAd.mediaContent?.videoController

            var hasVideoContent = false

            if (vc != null) {
                hasVideoContent = vc.hasVideoContent()
            }

            if (hasVideoContent) {
                vc?.setVideoLifecycleCallbacks(object : VideoController.VideoLifecycleCallbacks() {
                    override fun onVideoEnd() {}
                })
            }

            adContainer.show()
            // Removes whatever the container held, such as an earlier ad view or the spinner,
            // before the new layout goes in.
            adContainer.removeAllViews()
            adContainer.addView(adView)

            // After removeAllViews, this lookup searches only the newly added ad layout.
            adContainer.findViewById<LottieAnimationView>(R.id.lt_loading_native)?.let {
                it.cancelAnimation()
                it.hide()
            }
        }
    }
}
