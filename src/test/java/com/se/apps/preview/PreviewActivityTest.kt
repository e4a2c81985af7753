/*
 * Drives PreviewActivity for each kind of item it previews, an animation, a photo or an applied
 * item. It checks the live clock and battery labels, the font, color and zoom panels, the settings
 * and permission sheets, full screen mode, and what Apply saves or refuses. setUp makes io and
 * main-thread Rx work run inline, resets the click guard, moves the clock ahead and sends a
 * battery broadcast of 45 out of 100, so labels are filled synchronously and read 45%. Every
 * activity is built through controller(), which records it so tearDown can destroy it before the
 * schedulers are reset. Settings written during a test, such as isShowPercentage, are read by the
 * launches that follow it.
 */
package com.se.apps.preview

import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.PowerManager
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ApplicationProvider
import com.battery.charginganimation.funcharger.R
import com.github.norvebex.colorwheel.ColorWheel
import com.github.norvebex.colorwheel.gradientseekbar.GradientSeekBar
import com.google.firebase.firestore.FirebaseFirestore
import com.se.apps.AppDriver
import com.se.apps.AppDriver.idle
import com.se.apps.data.model.AnimModel
import com.se.apps.data.model.AppEventModel
import com.se.apps.data.model.AppliedAnimModel
import com.se.apps.data.model.PhotoModel
import com.se.apps.ui.preview.PreviewActivity
import com.se.apps.ui.service.AnimActivity
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication
import com.se.apps.util.RxBus
import com.se.apps.util.SafeOnClickListener
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.Serializable
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PreviewActivityTest {
    private val app get() = MyApplication.getInstance()
    private val settings get() = app.appSettingsModel
    /**
     * Every controller a test builds, kept so tearDown can destroy them all.
     */
    private val controllers = ArrayList<ActivityController<PreviewActivity>>()

    @Before
    fun setUp() {
        // Trampoline runs the work on the calling thread at once, so assertions right after a
        // launch or click already see the result.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // SafeOnClickListener ignores clicks within 300 ms of the last one, in any test.
        com.se.apps.AppDriver.resetClickGuard()
        // A second of clock time puts the first click of each test outside the guard's window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        // Sticky, so each preview launched later reads level 45 of scale 100 and shows it as 45%.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100))
    }

    @After
    fun tearDown() {
        controllers.forEach { it.destroy() } // unsubscribes from the shared RxBus
        // Reset only after the destroys, so activity teardown still runs on the trampoline
        // handlers.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * nanoTime gives every model a distinct id, so its applied history entry and its applied_anim
     * document start fresh; the type also becomes the URL's extension, e.g. item.dotlottie.
     */
    private fun anim(type: String, premium: Boolean = false) = AnimModel().apply {
        id = "anim-${System.nanoTime()}"; this.type = type; url = "http://127.0.0.1:9/item.$type"; thumbnail = "t"; isPremium = premium
    }

    /**
     * The extra key picks the kind of item (anim_model, photo_model or applied_model); setup()
     * runs create through resume, then idle() lets posted work finish before the caller looks.
     */
    private fun controller(key: String, model: Serializable): ActivityController<PreviewActivity> {
        val intent = Intent(ApplicationProvider.getApplicationContext(), PreviewActivity::class.java).putExtra(key, model)
        return Robolectric.buildActivity(PreviewActivity::class.java, intent).setup().also { controllers += it; idle() }
    }

    private fun launch(key: String, model: Serializable) = controller(key, model).get()

    /**
     * Grants overlay drawing, ignoring battery optimizations and posting notifications; without
     * these, Apply shows the permission sheet instead of applying.
     */
    private fun grantPermissions() {
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).setIgnoringBatteryOptimizations(app.packageName, true)
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * Writes to target/screenshots/preview_<name>.png.
     */
    private fun shot(a: PreviewActivity, name: String) = AppDriver.screenshot(a, File("target/screenshots/preview_$name.png"))

    @Test
    fun showsEachKindWithTheLiveLabels() {
        // A dotlottie item plays in ltAnim with the video view hidden.
        val lottie = launch("anim_model", anim("dotlottie")).binding
        assertEquals(View.VISIBLE, lottie.ltAnim.visibility)
        assertEquals(View.GONE, lottie.videoView.visibility)
        assertEquals("45%", lottie.lblPercent.text.toString())
        assertTrue(lottie.lblTime.text.matches(Regex("\\d\\d:\\d\\d")))
        val video = launch("anim_model", anim("video")).binding
        assertEquals(View.VISIBLE, video.videoView.visibility)
        // Video items also show vwVideoCover over the player.
        assertEquals(View.VISIBLE, video.vwVideoCover.visibility)
        // A photo is shown in ltAnim, and an applied item with a videoUrl is shown in the video
        // view.
        assertEquals(View.VISIBLE, launch("photo_model", PhotoModel().apply { path = "/nowhere.jpg" }).binding.ltAnim.visibility)
        assertEquals(View.VISIBLE, launch("applied_model", AppliedAnimModel().apply { videoUrl = "http://127.0.0.1:9/v.mp4" }).binding.videoView.visibility)
        // Changed before the last launch, so only that new screen hides its percent label.
        settings.isShowPercentage = false
        assertEquals(View.GONE, launch("anim_model", anim("dotlottie")).binding.lblPercent.visibility)
    }

    @Test
    fun fontPickerSetsTypefaceAndSize() {
        val a = launch("anim_model", anim("dotlottie"))
        val b = a.binding
        val before = b.lblTime.typeface
        b.imgFont.performClick(); idle()
        assertEquals(View.VISIBLE, b.layoutFont.visibility)
        // Eight fonts are offered; position 1 is the Digital7 font, which the activity then
        // records as selected.
        assertEquals(8, b.rclFont.adapter!!.itemCount)
        b.rclFont.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertNotEquals(before, b.lblTime.typeface)
        assertEquals("Digital7", a.selectedFontName)
        val base = b.lblTime.textSize
        // The slider value is added to 100 percent: 20 gives the 120% label and a time text of
        // base * 1.2, within half a pixel.
        b.slFontSize.value = 20f
        assertEquals("120%", b.lblTextSize.text.toString())
        assertEquals(base * 1.2f, b.lblTime.textSize, 0.5f)
        idle(); shot(a, "font")
    }

    @Test
    fun colorPickerSetsLabelColorsAndMovesTheSelection() {
        val a = launch("anim_model", anim("dotlottie"))
        val b = a.binding
        b.imgColor.performClick(); idle()
        val adapter = b.rclColor.adapter as com.se.apps.ui.preview.ColorAdapter
        // Forty-one rows, with row 0 selected at start; the last row, position 40, holds the color
        // wheel and the gradient bar.
        assertEquals(41, adapter.itemCount)
        assertTrue(adapter.items[0].isSelected)
        // Choosing row 2 moves the selection off row 0 and paints the time label in that row's
        // color.
        b.rclColor.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertTrue(adapter.items[2].isSelected)
        assertFalse(adapter.items[0].isSelected)
        assertEquals(0xFFB3E5FC.toInt(), b.lblTime.currentTextColor)
        // Row 40 is scrolled into view first so its view holder exists for the lookups below.
        b.rclColor.scrollToPosition(40); idle()
        val wheelRow = b.rclColor.findViewHolderForAdapterPosition(40)!!.itemView
        val wheel = wheelRow.findViewById<ColorWheel>(R.id.color_wheel)!!
        val bar = wheelRow.findViewById<GradientSeekBar>(R.id.gsb_color)!!
        // A touch on the wheel's edge, then one on the gradient bar, set a custom color; the label
        // and selectedColorModel.startColor follow wheel.rgb, and the preset row 2 loses its
        // selection.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wheel.width.toFloat(), wheel.height / 2f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, bar.height.toFloat(), 0))
        assertEquals(wheel.rgb, b.lblTime.currentTextColor)
        assertEquals(wheel.rgb, a.selectedColorModel.startColor)
        assertFalse(adapter.items[2].isSelected)
        idle(); shot(a, "color")
    }

    @Test
    fun zoomSliderScalesTheItem() {
        val b = launch("anim_model", anim("dotlottie")).binding
        b.imgZoom.performClick(); idle()
        // The zoom panel opens at 100%; slider value 50 gives scale 1 + 50/100 = 1.5 and the 150%
        // label.
        assertEquals("100%", b.lblZoom.text.toString())
        b.slZoom.value = 50f
        assertEquals(1.5f, b.ltAnim.scaleX, 0.001f)
        assertEquals("150%", b.lblZoom.text.toString())
    }

    @Test
    fun settingsSheetSavesAtOnceAndLabelsFollow() {
        val a = launch("anim_model", anim("dotlottie"))
        a.binding.imgSetting.performClick(); idle()
        assertTrue(a.settingsDialog.isShowing)
        // Each switch takes effect at once with no confirm step: isShowDateTime turns false, both
        // labels hide, and the settings JSON in shared preferences already holds the new
        // percentage flag.
        a.settingsDialog.findViewById<SwitchCompat>(R.id.sw_show_time)!!.performClick()
        a.settingsDialog.findViewById<SwitchCompat>(R.id.sw_show_percent)!!.performClick()
        assertFalse(settings.isShowDateTime)
        assertEquals(View.GONE, a.binding.lblTime.visibility)
        assertEquals(View.GONE, a.binding.lblPercent.visibility)
        assertTrue(app.sharedPreferences.getString("app_settings_model", "")!!.contains("\"is_show_percentage\":false"))
    }

    @Test
    fun permissionsSheetOpensSettingsAndGuideThenAppliesOnReturn() {
        val controller = controller("anim_model", anim("dotlottie"))
        val a = controller.get()
        a.binding.btnApply.performClick(); idle()
        // No permissions are granted yet, so Apply opens the permission sheet instead of applying.
        assertTrue(a.permissionDialog.isShowing)
        a.permissionDialog.findViewById<TextView>(R.id.lbl_allow_overlay)!!.performClick(); idle()
        // generateSequence drains every started intent until the shadow returns null; the overlay
        // entry started both the system overlay settings and PermissionGuideActivity.
        val started = generateSequence { shadowOf(a).nextStartedActivity }.toList()
        assertTrue(started.any { it.action == Settings.ACTION_MANAGE_OVERLAY_PERMISSION })
        assertTrue(started.any { it.component?.className == "com.se.apps.ui.preview.PermissionGuideActivity" })
        grantPermissions(); idle()
        // Pause then resume stands for the return from settings; with everything now granted, the
        // sheet closes and the apply goes through, raising the applied count to 1.
        controller.pause().resume(); idle()
        assertFalse(a.permissionDialog.isShowing)
        assertEquals(1, settings.countAppliedTimes)
    }

    @Test
    fun tappingTheContentTogglesFullScreen() {
        val b = launch("anim_model", anim("dotlottie")).binding
        // Full screen hides the header and the action container; a tap on the content brings the
        // header back.
        b.imgViewFull.performClick(); idle()
        assertEquals(View.GONE, b.frlHeader.visibility)
        assertEquals(View.GONE, b.layoutActionContainer.visibility)
        b.ltAnim.performClick(); idle()
        assertEquals(View.VISIBLE, b.frlHeader.visibility)
    }

    @Test
    fun applyOnAFreeItemSavesCountsAndRecordsTheHistory() {
        grantPermissions()
        // Preset values separate what Apply changes, the count going from 5 to 6, from what it
        // keeps, the text size of 130.
        settings.countAppliedTimes = 5
        settings.textSizePercent = 130
        val model = anim("dotlottie")
        val a = launch("anim_model", model)
        a.binding.btnApply.performClick(); idle()
        assertEquals(model.url, settings.selectedAnimationPath)
        assertNull(settings.selectedVideoPath)
        assertTrue(settings.isAnimationEnabled)
        assertEquals(130, settings.textSizePercent) // font panel never opened: size kept
        assertEquals(6, settings.countAppliedTimes)
        // The most recent apply is the first history entry.
        assertEquals(model.id, CommonUtil.getAppliedAnims(a).first().id)
        // The applied_anim document is keyed by the item id, and its count is 1 after a single
        // apply; .result is read without waiting on the task.
        val doc = FirebaseFirestore.getInstance().collection("applied_anim").document(model.id!!).get().result
        assertEquals(1, (doc.get("count") as Number).toInt())
        assertEquals("Animation applied", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }

    @Test
    fun applyingAPhotoAfterAnAnimationShowsThePhotoOnTheChargingScreen() {
        grantPermissions()
        fun apply(key: String, model: Serializable) { launch(key, model).binding.btnApply.performClick(); idle() }
        // Builds a new charging screen on each call and returns how its ltAnim scales content:
        // CENTER_CROP after a photo, FIT_CENTER after an animation.
        fun chargingScale() = Robolectric.buildActivity(AnimActivity::class.java).setup().get().binding.ltAnim.scaleType
        apply("anim_model", anim("dotlottie"))
        apply("photo_model", PhotoModel().apply { path = "/sdcard/photo.png" })
        // Applying the photo clears the animation path left by the earlier apply.
        assertNull(settings.selectedAnimationPath)
        assertEquals(ImageView.ScaleType.CENTER_CROP, chargingScale()) // the photo
        apply("anim_model", anim("dotlottie"))
        assertEquals(ImageView.ScaleType.FIT_CENTER, chargingScale()) // the animation again
    }

    @Test
    fun premiumItemWithoutAPlanIsNotAppliedAndTheBadgeOpensThePlans() {
        grantPermissions()
        // Ads are on with a preview unit, so the ad container is visible until remove_ad arrives.
        app.adsConfigModel.apply { isAdsEnabled = true; previewAdUnitId = "unit-preview" }
        val a = launch("anim_model", anim("dotlottie", premium = true))
        // A premium item without a plan is refused: nothing is saved, nothing is counted, and the
        // screen stays open.
        a.binding.btnApply.performClick(); idle()
        assertNull(settings.selectedAnimationPath)
        assertEquals(0, settings.countAppliedTimes)
        assertFalse(a.isFinishing)
        shadowOf(a).nextStartedActivity // the plans or nothing, by network
        assertEquals(View.VISIBLE, a.binding.imgPremium.visibility)
        // The earlier nextStartedActivity call took whatever Apply started off the queue, so the
        // next entry read is the one the badge started, RemoveAdsActivity.
        a.binding.imgPremium.performClick()
        assertEquals("com.se.apps.ui.removeads.RemoveAdsActivity", shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals(View.VISIBLE, a.binding.layoutAd.visibility)
        // Posting remove_ad on the shared RxBus makes this open preview hide its ad container.
        RxBus.subject.onNext(AppEventModel().apply { eventName = "remove_ad" }); idle()
        assertEquals(View.GONE, a.binding.layoutAd.visibility)
    }
}
