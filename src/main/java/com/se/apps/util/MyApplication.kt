/*
 * Holds process-wide state as the Application singleton: lazily built preferences, settings, ad
 * config, analytics and ad manager, reached through the companion instance set in onCreate.
 * Activity callbacks record the simple name of the last stopped activity, and process lifecycle
 * callbacks react when the whole app goes to background or returns. Going to background preloads
 * an app-open ad unless a fresh one is ready or loading. Returning resets the interstitial count
 * and may post a resume event. The isOpeningExternalApp flag links the two and suppresses that
 * event after billing or ad-removal screens.
 */
package com.se.apps.util

import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.se.apps.data.model.AdsConfigModel
import com.se.apps.data.model.AppSettingsModel
import com.se.apps.data.model.WallpaperModel
import com.se.apps.util.extension.postAppEvent
import com.se.apps.util.extension.shouldShowPrompt
import java.util.Locale

class MyApplication : Application(), Application.ActivityLifecycleCallbacks,
    DefaultLifecycleObserver {

    /**
     * Cleared when an activity named ProxyBillingActivity is destroyed; onStart copies it into
     * isOpeningExternalApp.
     */
    var billingProxyActive = false
    var wallpaper: WallpaperModel? = null
    var pendingItems: ArrayList<Any?>? = null

    private val adClassName: String by lazy {
        "AdActivity"
    }

    private val splashClassName: String by lazy {
        "SplashActivity"
    }

    private val adsRemoveClassName: String by lazy {
        "RemoveAdsActivity"
    }

    /**
     * Simple class names compared with currentActivityName; when the last stopped activity is one
     * of these, neither onStart nor onStop touches the app-open ad.
     */
    private val excludedClassNames: List<String?> = listOf(adClassName, splashClassName, adsRemoveClassName)

    var devMode = false
    /**
     * Set to each activity's simple name as it stops and cleared when any activity is destroyed,
     * so at process stop it usually names the screen the user left.
     */
    var currentActivityName: String? = null

    val sharedPreferences: SharedPreferences by lazy {
        getSharedPreferences(
            "com.battery.charginganimation.funcharger",
            MODE_PRIVATE
        )
    }

    /**
     * Parsed from the JSON saved under app_settings_model, or a default model if none; missing
     * languages are filled in, e.g. nothing saved on an English device gives defaultLanguage and
     * appLanguage both "en". It reads through getInstance(), so first access must follow onCreate.
     */
    val appSettingsModel: AppSettingsModel by lazy {
        (getInstance().sharedPreferences.getString(
            "app_settings_model",
            null
        )?.let {
            Gson().fromJson(
                it,
                AppSettingsModel::class.java
            )
        } ?: AppSettingsModel()).apply {
            defaultLanguage = defaultLanguage ?: Locale.getDefault().language
            appLanguage = appLanguage ?: defaultLanguage
        }
    }

    val adsConfigModel: AdsConfigModel by lazy {
        AdsConfigModel()
    }

    /**
     * Creates the shared EventTrackingManager and its FirebaseAnalytics only if absent, so an
     * instance set elsewhere is kept; the last line falls back to a fresh manager if instance is
     * still null.
     */
    val eventTrackingManager: EventTrackingManager by lazy {
        if (EventTrackingManager.instance == null) EventTrackingManager.instance =
            EventTrackingManager()
        if (EventTrackingManager.analytics == null) EventTrackingManager.analytics =
            FirebaseAnalytics.getInstance(this)
        EventTrackingManager.instance ?: EventTrackingManager()
    }

    val adsManager: AdsManager by lazy {
        AdsManager(this)
    }

    override fun onCreate() {
        super<Application>.onCreate()
        // Must be set before anything calls getInstance(); the lateinit property throws if read
        // earlier.
        instance = this
        registerActivityLifecycleCallbacks(this)
        // The process-level callbacks below fire on moves between foreground and background, not
        // once per activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onStart(owner: LifecycleOwner) {
        getInstance().adsConfigModel.let {
            // Each return to foreground starts the interstitial count again from zero.
            it.interAdShownCount = 0
        }
        if (!excludedClassNames.contains(currentActivityName)) {
            adsManager.let { adsManager ->
                val openAdModel = adsManager.openAdModel
                // The resume event needs a loaded app-open ad that is not stale and not showing,
                // no interstitial on screen, and shouldShowPrompt true.
                if (openAdModel != null && openAdModel.ad != null && !AdsManager.isOpenAdStale(openAdModel.loadTime) && !openAdModel.showing && !adsManager.interAdShowing && shouldShowPrompt()
                ) {
                    val openAdId = adsConfigModel.openAdResumeUnitId
                    if (!openAdId.isNullOrBlank() && !adsConfigModel.isOpeningExternalApp) {
                        postAppEvent("app_foreground_resume")
                    }
                }
            }
        }
        // Runs after the check, so a flag raised at the last stop suppresses just this one resume;
        // afterwards it stays true only while the billing proxy is active.
        adsConfigModel.isOpeningExternalApp = getInstance().billingProxyActive
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
        if (!excludedClassNames.contains(currentActivityName)) {
            if (!adsConfigModel.isOpeningExternalApp) {
                var showAd = true
                adsManager.let { adsManager ->
                    val openAdModel = adsManager.openAdModel
                    val openAdUnitId =
                        getInstance().adsConfigModel.openAdResumeUnitId
                    val context = adsManager.context
                    // Skipped while a load is running, so repeated stops never start a second
                    // load.
                    if (context.shouldShowPrompt() && !openAdUnitId.isNullOrBlank() && openAdModel != null && !openAdModel.isLoading) {
                        // A loaded ad that is still fresh is kept and no new request is made.
                        if (openAdModel.ad != null && !AdsManager.isOpenAdStale(openAdModel.loadTime)) {
                            showAd = false
                        }
                        if (showAd) {
                            // Marked before the async load so the isLoading check above blocks
                            // overlapping loads until the callback runs.
                            openAdModel.isLoading = true
                            AppOpenAd.load(
                                context,
                                openAdUnitId,
                                AdRequest.Builder().build(),
                                OpenAdLoadCallback(
                                    adsManager,
                                    openAdModel,
                                    null,
                                    null
                                )
                            )
                        }
                    }
                }
            }
        }
        // Leaving from the ad-removal screen raises the flag, so the next onStart posts no resume
        // event.
        if (currentActivityName == adsRemoveClassName) {
            adsConfigModel.isOpeningExternalApp = true
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }

    override fun onActivityCreated(act: Activity,
                                   b: Bundle?
    ) = Unit

    override fun onActivityStarted(act: Activity) = Unit

    override fun onActivityResumed(act: Activity) = Unit

    override fun onActivityPaused(act: Activity) = Unit

    override fun onActivityStopped(act: Activity) {
        currentActivityName = act.javaClass.simpleName
    }

    override fun onActivitySaveInstanceState(
        act: Activity,
        outState: Bundle
    ) = Unit

    override fun onActivityDestroyed(act: Activity) {
        currentActivityName = null
        if (act.javaClass.simpleName == "ProxyBillingActivity") {
            getInstance().billingProxyActive = false
        }
    }

    companion object {
        /**
         * Gives Java callers an instance() getter; both it and getInstance() throw until onCreate
         * assigns the field.
         */
        @get:JvmName("instance")
        lateinit var instance: MyApplication

        fun getInstance(): MyApplication =
            instance
    }
}
