/*
 * Tests the settings screen: what each control saves, what the screen shows again when reopened,
 * which screens or intents its buttons start, the consent buttons, the language-change event and
 * the banner's visibility. Tests set fields on MyApplication's appSettingsModel before launching,
 * and read back what was stored through saved(), which parses the "app_settings_model" preference
 * that CommonUtil.saveAppSettings writes. The RxJava io and main-thread schedulers are replaced
 * with trampoline for each test and restored in tearDown, together with destroying the last
 * screen. Buttons behind SafeOnClickListener are clicked through safeClick, which clears its 300
 * ms guard first.
 */
package com.se.apps.settings

import android.content.Intent
import android.view.View
import com.battery.charginganimation.funcharger.R
import com.google.gson.Gson
import com.se.apps.AppDriver.idle
import com.se.apps.AppDriver.safeClick
import com.se.apps.data.model.AppEventModel
import com.se.apps.data.model.AppSettingsModel
import com.se.apps.ui.feedback.FeedbackActivity
import com.se.apps.ui.language.LanguageActivity
import com.se.apps.ui.removeads.RemoveAdsActivity
import com.se.apps.ui.service.RestarterService
import com.se.apps.ui.settings.SettingsActivity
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

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val app get() = MyApplication.getInstance()
    /**
     * Kept so that launch and tearDown can destroy the screen that is still open.
     */
    private var controller: ActivityController<SettingsActivity>? = null

    @Before
    fun setUp() {
        // Trampoline runs scheduled work at once on the test thread, so results exist before the
        // assertions that follow.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        controller?.destroy()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /** Opens the screen again (closing the previous one), as a reopen from the home menu does. */
    private fun launch(): SettingsActivity {
        controller?.destroy()
        controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        // Runs the main looper for a second so that tasks posted during setup complete.
        idle()
        return controller!!.get()
    }

    /**
     * Reads what was persisted rather than the in-memory model, so an assertion proves that a save
     * happened; it fails when nothing has been saved yet.
     */
    private fun saved(): AppSettingsModel =
        Gson().fromJson(app.sharedPreferences.getString("app_settings_model", null), AppSettingsModel::class.java)

    @Test
    fun durationAndClosingMethodAreSavedAndShownAgain() {
        val values = app.resources.getStringArray(R.array.arr_duration_value)
        var b = launch().binding
        // DurationSelectedListener stores the integer from the value array at this position.
        b.spnDuration.setSelection(values.lastIndex)
        b.spnClosingMethod.setSelection(0)
        // The spinners report selections through the looper, so it has to run before the saved
        // values are read.
        idle()
        assertEquals(values.last().toInt(), saved().playDuration)
        assertEquals(0, saved().closingMethod)
        // Reopening checks that the spinners are set from the saved settings.
        b = launch().binding
        assertEquals(values.lastIndex, b.spnDuration.selectedItemPosition)
        assertEquals(0, b.spnClosingMethod.selectedItemPosition)
    }

    @Test
    fun switchesSaveAndAnimationOffStopsTheServiceWhenNoAlarmIsOn() {
        app.appSettingsModel.selectedAnimationPath = "anim/char_1.lottie"
        val a = launch()
        a.binding.swShowTime.performClick()
        a.binding.swShowPercent.performClick()
        a.binding.swEnableAnimation.performClick()
        with(saved()) { assertFalse(isShowDateTime); assertFalse(isShowPercentage); assertFalse(isAnimationEnabled) }
        // With no battery alarm on, switching the animation off also stops RestarterService.
        assertEquals(RestarterService::class.java.name, shadowOf(a).nextStoppedService.component!!.className)
        val b = launch().binding
        assertFalse(b.swShowTime.isChecked || b.swShowPercent.isChecked || b.swEnableAnimation.isChecked)
    }

    @Test
    fun animationOffKeepsTheServiceWhileAnAlarmIsOnAndOnWithoutAnimationOnlySaves() {
        app.appSettingsModel.selectedAnimationPath = "anim/char_1.lottie"
        app.appSettingsModel.isBatteryMaxEnabled = true
        val a = launch()
        a.binding.swEnableAnimation.performClick()
        // An alarm that is on keeps the service running.
        assertNull(shadowOf(a).nextStoppedService)

        // With no animation selected, switching the animation on only saves the flag.
        app.appSettingsModel.selectedAnimationPath = null
        a.binding.swEnableAnimation.performClick()
        assertTrue(saved().isAnimationEnabled)
    }

    @Test
    fun volumeSliderSavesTensOfPercent() {
        // The slider holds tens of percent: 60 is shown as 6, and moving it to 3 saves 30 and
        // shows "30%".
        app.appSettingsModel.videoVolume = 60
        var b = launch().binding
        assertEquals(6f, b.slVolume.values[0])
        assertEquals("60%", b.lblVolume.text.toString())
        b.slVolume.values = listOf(3f)
        assertEquals("30%", b.lblVolume.text.toString())
        assertEquals(30, saved().videoVolume)
        b = launch().binding
        assertEquals(3f, b.slVolume.values[0])
    }

    @Test
    fun versionLabelNewVersionDotAndCheckUpdateOpensTheStore() {
        var b = launch().binding
        assertEquals("Version 1.6", b.lblVersion.text.toString())
        assertEquals(View.GONE, b.vwNewVersion.visibility)
        // With newestVersionCode set to 17 the new-version dot is shown.
        app.appSettingsModel.newestVersionCode = 17
        val a = launch()
        b = a.binding
        assertEquals(View.VISIBLE, b.vwNewVersion.visibility)
        safeClick(b.btnCheckUpdate)
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("market://details?id=" + a.packageName, intent.dataString)
    }

    @Test
    fun buttonsOpenWhatTheyName() {
        val a = launch()
        val b = a.binding
        // Clicks the view and returns the last activity intent the screen started.
        fun opened(v: View): Intent = safeClick(v).let { shadowOf(a).nextStartedActivity }
        assertEquals(LanguageActivity::class.java.name, opened(b.btnChangeLanguage).component!!.className)
        assertEquals(FeedbackActivity::class.java.name, opened(b.btnFeedback).component!!.className)
        assertEquals(RemoveAdsActivity::class.java.name, opened(b.btnManageSubs).component!!.className)
        assertEquals(Intent.ACTION_VIEW, opened(b.btnTerms).action)
        assertEquals(Intent.ACTION_VIEW, opened(b.btnMoreApps).action)
        // Sharing wraps an ACTION_SEND intent in a chooser.
        val share = opened(b.btnShareApp)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        @Suppress("DEPRECATION")
        assertEquals(Intent.ACTION_SEND, share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        safeClick(b.btnRateApp)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Ticking "don't ask again" in the rating dialog saves that choice at once.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ckb_dont_ask_again).performClick()
        assertTrue(saved().dontShowRateDialogAgain)
    }

    @Test
    fun consentButtonsFollowTheStoredFlagsAndRevokeClearsIt() {
        var b = launch().binding
        assertEquals(View.GONE, b.btnPrivacyConsent.visibility)
        assertEquals(View.GONE, b.btnRevokeConsent.visibility)
        // The privacy button needs isPrivacyOptionsRequired and the revoke button needs
        // hasConsentForm.
        app.appSettingsModel.isPrivacyOptionsRequired = true
        app.appSettingsModel.hasConsentForm = true
        b = launch().binding
        assertEquals(View.VISIBLE, b.btnPrivacyConsent.visibility)
        safeClick(b.btnPrivacyConsent) // the stand-in has no form to show
        // RevokeConsentClickListener resets the consent, clears the flag, saves and hides its
        // button.
        safeClick(b.btnRevokeConsent)
        assertEquals(View.GONE, b.btnRevokeConsent.visibility)
        assertFalse(saved().hasConsentForm)
    }

    @Test
    fun changeLanguageEventRelabelsTheScreenOtherEventsDoNot() {
        val b = launch().binding
        // A marker text, so that a relabel is visible as the text changing back.
        b.labelGeneral.text = "x"
        // An event with another name must leave the label as it is; only "change_language" reloads
        // it from the given resources.
        RxBus.subject.onNext(AppEventModel().apply { eventName = "other"; resources = app.resources })
        assertEquals("x", b.labelGeneral.text.toString())
        RxBus.subject.onNext(AppEventModel().apply { eventName = "change_language"; resources = app.resources })
        assertEquals(app.getString(R.string.general), b.labelGeneral.text.toString())
    }

    @Test
    fun bannerGoesThroughAdsManager() {
        assertEquals(View.INVISIBLE, launch().binding.layoutAdBanner.root.visibility) // no banner slot
        app.appSettingsModel.currentSubPlan = 1
        assertEquals(View.GONE, launch().binding.layoutAdBanner.root.visibility) // subscribers see none
    }
}
