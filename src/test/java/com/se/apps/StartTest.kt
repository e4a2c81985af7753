/*
 * Start-up tests that launch the launcher activity through AppDriver, run the looper until the
 * next activity is started, and check where the app routed.
 */
package com.se.apps

import com.se.apps.ui.language.LanguageActivity
import com.se.apps.ui.main.MainActivity
import com.se.apps.ui.splash.SplashActivity
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun firstOpenLoadsConfigAndRoutesToLanguage() {
        val splash = AppDriver.start(AppDriver.launcherIntent())
        assertTrue(splash is SplashActivity)
        // nextStarted runs the looper for up to 30 seconds, giving the splash time to load the
        // config before it routes.
        val next = AppDriver.nextStarted(splash)
        val app = MyApplication.instance
        assertTrue(app.adsConfigModel.isConfigLoaded)
        assertTrue(app.pendingItems!!.isNotEmpty())
        assertTrue(app.wallpaper!!.categories!!.isNotEmpty())
        assertEquals(LanguageActivity::class.java.name, next!!.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun laterOpenGoesHome() {
        // Saving an open count of 3 before launch makes this a later open, which must skip the
        // language list.
        MyApplication.instance.appSettingsModel.countAppOpened = 3
        CommonUtil.saveAppSettings(AppDriver.context, MyApplication.instance.appSettingsModel)
        val next = AppDriver.nextStarted(AppDriver.start(AppDriver.launcherIntent()))
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun splashAdLoadWithNoModelForTheSlotFailsAtOnce() {
        val splash = AppDriver.start(AppDriver.launcherIntent()) as SplashActivity
        MyApplication.instance.adsManager.reset() // the slot models go until the next config
        var failed = false
        // With no slot model, the load calls its failure callback at once, so failed is already
        // true without idling.
        MyApplication.instance.adsManager.loadInterAdSplash(splash, {}, { failed = true })
        assertTrue(failed)
    }
}
