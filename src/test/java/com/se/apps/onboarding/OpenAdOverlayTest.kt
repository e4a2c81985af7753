/*
 * Exercises the app-open ad on return to the foreground. When a loaded open ad waits in the slot,
 * the process onStart callback posts an app_foreground_resume event on RxBus.
 * OpenAdOverlayActivity, started with that event name, shows the ad and finishes once the ad is
 * dismissed. Before each test, ads are enabled, a resume unit id is set and the open ad models are
 * rebuilt, so the slot is empty until giveLoadedAd puts a fake ad in it. The fake keeps the
 * content callback and records show(), so a test can fire the shown and dismissed callbacks by
 * hand.
 */
package com.se.apps.onboarding

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.se.apps.ui.openadoverlay.OpenAdOverlayActivity
import com.se.apps.util.MyApplication
import com.se.apps.util.RxBus
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OpenAdOverlayTest {
    /** An open ad as the ads SDK would hand one over after a load; records show(). */
    private class LoadedOpenAd : AppOpenAd() {
        /**
         * Holds the callback the overlay installs, so the test can call
         * onAdShowedFullScreenContent and onAdDismissedFullScreenContent itself.
         */
        var callback: FullScreenContentCallback? = null
        var shown = false
        override fun getFullScreenContentCallback() = callback
        override fun setFullScreenContentCallback(fullScreenContentCallback: FullScreenContentCallback?) {
            callback = fullScreenContentCallback
        }
        /**
         * Only records the call and draws nothing, so the overlay stays open until the test fires
         * the callbacks.
         */
        override fun show(activity: Activity) { shown = true }
    }

    private val app get() = MyApplication.getInstance()

    @Before
    fun configureOpenAdSlot() {
        app.adsConfigModel.isAdsEnabled = true
        app.adsConfigModel.openAdResumeUnitId = "open-resume-unit"
        app.appSettingsModel.lastTimeAdClicked = -1
        // Must run after the config fields above are set; it builds the openAdModel that the
        // helpers below dereference with !!.
        app.adsManager.initOpenAdModels(app.adsConfigModel)
    }

    private fun giveLoadedAd() = LoadedOpenAd().also {
        app.adsManager.openAdModel!!.ad = it
        // Stamped with the current time in whole seconds, e.g. 5,000,999 ms becomes 5,000.
        app.adsManager.openAdModel!!.loadTime = (System.currentTimeMillis() / 1000).toInt()
    }

    /**
     * Starts the overlay with param_event set to app_foreground_resume, the event name the
     * foreground check posts.
     */
    private fun overlay(): OpenAdOverlayActivity = Robolectric.buildActivity(OpenAdOverlayActivity::class.java,
        Intent(app, OpenAdOverlayActivity::class.java).putExtra("param_event", "app_foreground_resume")).setup().get()

    @Test
    fun foregroundWithLoadedAd_postsEvent_overlayShowsAdAndFinishesWhenItCloses() {
        val ad = giveLoadedAd()
        val events = RxBus.observeEvents().test()
        // Calling onStart directly stands for the process returning to the foreground; test() has
        // already begun collecting events from this point.
        app.onStart(ProcessLifecycleOwner.get())
        assertTrue(events.values().any { it.eventName == "app_foreground_resume" })

        val activity = overlay()
        assertTrue(ad.shown)
        assertFalse(activity.isFinishing)
        // The callbacks are fired in order, shown then dismissed; after the dismissal the overlay
        // is finishing and the slot's ad is null.
        ad.callback!!.onAdShowedFullScreenContent()
        ad.callback!!.onAdDismissedFullScreenContent()
        assertTrue(activity.isFinishing)
        assertNull(app.adsManager.openAdModel!!.ad)
    }

    @Test
    fun withTheAdsStandIn_noOpenAdLoads_soNoEventIsPosted() {
        app.onStop(ProcessLifecycleOwner.get()) // requests an open ad for the next return
        // Runs what the stop posted to the main looper, so the load request settles with no ad in
        // the slot and isLoading back to false.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(app.adsManager.openAdModel!!.ad)
        assertFalse(app.adsManager.openAdModel!!.isLoading)

        val events = RxBus.observeEvents().test()
        app.onStart(ProcessLifecycleOwner.get())
        // With the slot empty, the return to the foreground posts no app_foreground_resume event.
        assertTrue(events.values().none { it.eventName == "app_foreground_resume" })
    }

    @Test
    fun overlayFinishesAtOnceWhenNoAdIsShown() {
        assertTrue(overlay().isFinishing) // nothing loaded

        val ad = giveLoadedAd()
        app.adsConfigModel.isAdsEnabled = false // the prompt rule says no ads
        // Even with a loaded ad in the slot, turning ads off makes the overlay finish without
        // calling show().
        assertTrue(overlay().isFinishing)
        assertFalse(ad.shown)
    }
}
