/*
 * Drives the home screen. Each test seeds fifteen pending animations, makes Rx schedulers
 * synchronous and launches MainActivity. The tests then check the carousels, navigation targets,
 * battery indicator, menu, exit and rating dialogs, bus events and launch-time work. Navigation is
 * checked through the next started component, and settings through the JSON saved under
 * app_settings_model. The controller is kept in a field so tearDown can destroy it and restore the
 * Rx plugins.
 */
package com.se.apps.main

import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.battery.charginganimation.funcharger.R
import com.se.apps.AppDriver.safeClick
import com.se.apps.data.model.AnimModel
import com.se.apps.data.model.AppEventModel
import com.se.apps.ui.category.CategoryActivity
import com.se.apps.ui.main.DialogExitApp
import com.se.apps.ui.main.DialogRatingApp
import com.se.apps.ui.main.MainActivity
import com.se.apps.ui.service.RestarterService
import com.se.apps.util.MyApplication
import com.se.apps.util.RxBus
import com.se.apps.util.SafeOnClickListener
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app get() = MyApplication.getInstance()
    /**
     * Null until launch; tearDown destroys whichever activity the test created.
     */
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        // Trampoline runs io and main-thread Rx work at once on the calling thread, so results are
        // visible as soon as launch returns. tearDown puts the default schedulers back.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // Twelve char items go past the carousel cap of ten, and no love items exist, so that
        // carousel stays empty. The single premium item is the one expected to show the badge in
        // the top-trend row.
        app.pendingItems = ArrayList(
            List(12) { anim("char", it) } + anim("premium", 0, true) + anim("face", 0) + anim("others", 0)
        )
    }

    @After
    fun tearDown() {
        controller?.destroy() // unsubscribes from the shared RxBus
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    private fun anim(cat: String, i: Int, premium: Boolean = false) =
        AnimModel().apply { id = "${cat}_$i"; categoryId = cat; isPremium = premium }

    private fun launch(): MainActivity {
        com.se.apps.AppDriver.installProviders()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Advancing the main looper by one second lets posted and delayed startup work, such as
        // showing dialogs, run before any assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return controller!!.get()
    }

    /**
     * Robolectric removes the intent it returns, so each call sees the next navigation, or null
     * when none happened.
     */
    private fun started(a: MainActivity) = shadowOf(a).nextStartedActivity

    @Test
    fun carouselsGroupByCategoryCappedAtTenWithPremiumBadge() {
        val b = launch().binding
        assertEquals(1, b.rclTopTrend.adapter!!.itemCount)
        assertEquals(10, b.rclCharacter.adapter!!.itemCount)
        assertEquals(1, b.rclFace.adapter!!.itemCount)
        assertEquals(1, b.rclOthers.adapter!!.itemCount)
        assertEquals(0, b.rclLove.adapter!!.itemCount)
        // Reads the premium badge on the first bound row of a carousel.
        fun badge(rcl: androidx.recyclerview.widget.RecyclerView) =
            rcl.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.img_premium).visibility
        assertEquals(View.VISIBLE, badge(b.rclTopTrend))
        assertEquals(View.GONE, badge(b.rclCharacter))
    }

    @Test
    fun tappingAnItemOpensThePreviewWithThatModel() {
        val a = launch()
        a.binding.rclCharacter.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = started(a)
        assertEquals("com.se.apps.ui.preview.PreviewActivity", intent.component!!.className)
        assertEquals("char_1", (intent.getSerializableExtra("anim_model") as AnimModel).id)
    }

    @Test
    fun viewAllOpensTheCategoryAndEntriesOpenTheirScreens() {
        val a = launch()
        safeClick(a.binding.btnViewAllLove)
        started(a).let {
            assertEquals(CategoryActivity::class.java.name, it.component!!.className)
            assertEquals("love", it.getStringExtra("id"))
        }
        safeClick(a.binding.btnViewAllAbstract)
        assertEquals("abstr", started(a).getStringExtra("id"))
        safeClick(a.binding.btnSelectPhoto)
        assertEquals("com.se.apps.ui.selectphoto.SelectPhotoActivity", started(a).component!!.className)
        safeClick(a.binding.btnAppliedAnimation)
        assertEquals("com.se.apps.ui.appliedanim.AppliedAnimActivity", started(a).component!!.className)
        safeClick(a.binding.layoutBatteryInfo)
        assertEquals("com.se.apps.ui.batteryinfo.BatteryInfoActivity", started(a).component!!.className)
        // With no animation settings seeded, the battery alarm entry stays hidden.
        assertEquals(View.GONE, a.binding.btnBatteryAlarm.visibility)
    }

    @Test
    fun batteryAlarmEntryShowsWithPendingSettings() {
        // A selected animation together with animation turned off is the combination that makes
        // the battery alarm entry appear.
        app.appSettingsModel.selectedAnimationPath = "anim/char_1.lottie"
        app.appSettingsModel.isAnimationEnabled = false
        val a = launch()
        assertEquals(View.VISIBLE, a.binding.btnBatteryAlarm.visibility)
        safeClick(a.binding.btnBatteryAlarm)
        assertEquals("com.se.apps.ui.batteryalarm.BatteryAlarmActivity", started(a).component!!.className)
    }

    @Test
    fun batteryIndicatorShowsPercentAndTimeLeft() {
        ApplicationProvider.getApplicationContext<MyApplication>().sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50)
        )
        val b = launch().binding
        // Level 45 on a scale of 50 gives 45 / 50 × 100 = 90%, which shows the scale extra is
        // applied rather than the raw level.
        assertEquals("90%", b.lblPercent.text.toString())
        assertEquals(90, b.pbPercentage.progress)
        assertTrue(b.lblTimeLeft.text.isNotBlank())
    }

    @Test
    fun menuOpensRemoveAdsWithoutPlanElseToastsAndOpensSettings() {
        val a = launch()
        shadowOf(a).clickMenuItem(R.id.action_premium)
        assertEquals("com.se.apps.ui.removeads.RemoveAdsActivity", started(a).component!!.className)
        shadowOf(a).clickMenuItem(R.id.action_settings)
        assertEquals("com.se.apps.ui.settings.SettingsActivity", started(a).component!!.className)
        // Once a subscription plan is set, the premium action switches from opening
        // RemoveAdsActivity to showing a toast.
        app.appSettingsModel.currentSubPlan = 2
        shadowOf(a).clickMenuItem(R.id.action_premium)
        assertNull(started(a))
        assertEquals(a.getString(R.string.premium), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backShowsExitDialogWhoseButtonFinishes() {
        val a = launch()
        a.onBackPressed()
        // Idled before the dialog lookup so any posted display step has already run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val dialog = ShadowDialog.getLatestDialog() as DialogExitApp
        assertTrue(dialog.isShowing)
        assertFalse(a.isFinishing)
        safeClick(dialog.findViewById(R.id.btn_exit)!!)
        assertTrue(a.isFinishing)
    }

    @Test
    fun ratingDialogOnSecondOpenAndRatingIsSaved() {
        // The stored count of 1 becomes 2 on launch, and that open is the one expected to show the
        // rating dialog.
        app.appSettingsModel.countAppOpened = 1
        launch()
        assertEquals(2, app.appSettingsModel.countAppOpened)
        val dialog = ShadowDialog.getLatestDialog() as DialogRatingApp
        safeClick(dialog.findViewById(R.id.btn_rate)!!)
        assertTrue(app.appSettingsModel.dontShowRateDialogAgain)
        // The flag must reach the saved preferences, not only the in-memory model.
        assertTrue(app.sharedPreferences.getString("app_settings_model", "")!!.contains("\"dont_show_rate_dialog_again\":true"))
    }

    @Test
    fun noRatingDialogOnOtherOpens() {
        app.appSettingsModel.countAppOpened = 3
        launch()
        // The count of 3 becomes 4 on launch, and no dialog of any kind is expected.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun appEventsUpdateTheScreen() {
        val a = launch()
        val b = a.binding
        // Overwritten first, so the next assertion shows the change_language event reloaded the
        // label from the given resources.
        b.labelTopTrend.text = "x"
        // Events go straight into the shared subject. With trampoline schedulers, the screen is
        // expected to update before the next line runs.
        RxBus.subject.onNext(AppEventModel().apply { eventName = "change_language"; resources = a.resources })
        assertEquals(a.getString(R.string.top_trending), b.labelTopTrend.text.toString())
        RxBus.subject.onNext(AppEventModel().apply { eventName = "get_sku_details_success" })
        assertTrue(b.toolbarMain.menu.findItem(R.id.action_premium).isVisible)
        RxBus.subject.onNext(AppEventModel().apply { eventName = "remove_ad" })
        assertEquals(View.GONE, b.layoutAdBanner.root.visibility)
        // A foreground resume opens the open-ad overlay and passes the event name along in
        // param_event.
        RxBus.subject.onNext(AppEventModel().apply { eventName = "app_foreground_resume" })
        started(a).let {
            assertEquals("com.se.apps.ui.openadoverlay.OpenAdOverlayActivity", it.component!!.className)
            assertEquals("app_foreground_resume", it.getStringExtra("param_event"))
        }
    }

    @Test
    fun launchCountsTheOpenAndStartsTheServiceWhenAnAnimationIsActive() {
        app.appSettingsModel.selectedAnimationPath = "anim/char_1.lottie"
        // RestarterService keeps a process-wide "started" flag that another test may have set.
        RestarterService::class.java.getDeclaredField("started").apply { isAccessible = true }.setBoolean(null, false)
        launch()
        // The count starts at 0 here, so one launch records 1 both in memory and in the saved
        // JSON.
        assertEquals(1, app.appSettingsModel.countAppOpened)
        assertTrue(app.sharedPreferences.getString("app_settings_model", "")!!.contains("\"count_app_opened\":1"))
        // The service start is expected because an animation path was selected at the top of this
        // test.
        assertEquals(RestarterService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
