/*
 * Tests the language picker under Robolectric locale qualifiers, changing the saved open count and
 * language before launch. A first open shows a short list led by the device language, saves on the
 * menu action, posts change_language and moves to onboarding. A later open shows the full list,
 * saves with a restart toast and starts nothing. A saved right-to-left language localises the
 * screen and aligns rows by their own script.
 */
package com.se.apps.language

import android.os.LocaleList
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.battery.charginganimation.funcharger.R
import com.se.apps.ui.language.LanguageActivity
import com.se.apps.ui.language.LanguageAdapter
import com.se.apps.ui.onboarding.OnboardingActivity
import com.se.apps.util.MyApplication
import com.se.apps.util.RxBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LanguageActivityTest {
    /**
     * A getter, so each access reads the settings of the current application instance.
     */
    private val settings get() = MyApplication.getInstance().appSettingsModel

    /**
     * Resets the process-wide default Locale and LocaleList after each test, so a language applied
     * in one test cannot carry into the next.
     */
    @After
    fun resetLocale() {
        Locale.setDefault(Locale.US)
        LocaleList.setDefault(LocaleList(Locale.US))
    }

    private fun launch() = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()

    /**
     * Measures and lays out the list at a fixed 1080 by 4000 size before the lookup, because
     * findViewHolderForAdapterPosition only finds holders that a layout pass has bound and
     * attached.
     */
    private fun row(activity: LanguageActivity, position: Int): View {
        val list = activity.binding.rclLanguages
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    @Config(qualifiers = "fr")
    fun firstOpen_listsDeviceLanguageFirst_savesChoice_postsEvent_opensOnboarding() {
        settings.appLanguage = "fr"
        MyApplication.getInstance().adsConfigModel.onboardAdUnitId = "onboard-unit"
        // Subscribed before launch, so events posted while the activity saves the choice are
        // captured.
        val events = RxBus.observeEvents().test()
        val activity = launch()

        // Six entries on a first open, led by the French qualifier's language under its own name.
        assertEquals(6, activity.binding.rclLanguages.adapter!!.itemCount)
        assertEquals("Français", row(activity, 0).findViewById<TextView>(R.id.lbl_name).text)
        row(activity, 1).performClick() // English
        shadowOf(activity).clickMenuItem(R.id.menu_change_language)

        assertEquals("en", settings.appLanguage)
        assertTrue(MyApplication.getInstance().sharedPreferences.getString("app_settings_model", "")!!
            .contains("\"app_language\":\"en\""))
        val event = events.values().single { it.eventName == "change_language" }
        assertEquals("en", event.resources!!.configuration.locales[0].language)
        assertEquals(OnboardingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertNull(ShadowToast.getLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun firstOpen_backOnlyShowsGuide() {
        val activity = launch()
        activity.onBackPressed()
        assertEquals(View.VISIBLE, activity.binding.ltClick.visibility)
        assertFalse(activity.isFinishing)
    }

    @Test
    @Config(qualifiers = "pt")
    fun laterOpen_listsAll_savesWithRestartToast_opensNothing_andKeepsDeviceLanguageFirst() {
        settings.countAppOpened = 1
        val activity = launch()
        // With countAppOpened at 1 this is a later open, which lists twenty languages and keeps
        // the native ad area hidden.
        assertEquals(20, activity.binding.rclLanguages.adapter!!.itemCount)
        assertEquals(View.GONE, activity.binding.layoutNativeAd.root.visibility)

        // The row is found by language code rather than by position, since the order depends on
        // the device language.
        row(activity, (activity.binding.rclLanguages.adapter as LanguageAdapter).items.indexOfFirst { it.name == "es" }).performClick()
        shadowOf(activity).clickMenuItem(R.id.menu_change_language)

        assertEquals("es", settings.appLanguage)
        assertEquals(activity.getString(R.string.msg_maybe_need_to_restart_app_to_app_changes), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
        val next = launch() // Settings → Language, now in Español
        // Portuguese, the device language from the pt qualifier, still heads the list after
        // Spanish has been saved.
        assertEquals("Português", row(next, 0).findViewById<TextView>(R.id.lbl_name).text)
    }

    @Test
    fun savedRtlLanguage_localisesNextScreen_andAlignsRtlRowsRight() {
        settings.countAppOpened = 1
        settings.appLanguage = "ar"
        val activity = launch()
        assertEquals("ar", activity.resources.configuration.locales[0].language)
        assertEquals(View.LAYOUT_DIRECTION_RTL, activity.resources.configuration.layoutDirection)

        val adapter = activity.binding.rclLanguages.adapter as LanguageAdapter
        // The holder is created and bound by hand, then rebound to another language. This checks
        // that each bind sets the gravity again instead of keeping the previous row's alignment.
        val holder = adapter.onCreateViewHolder(activity.binding.rclLanguages, 0)
        adapter.onBindViewHolder(holder, adapter.items.indexOfFirst { it.name == "ar" })
        assertEquals(Gravity.RIGHT, holder.nameText.gravity and Gravity.HORIZONTAL_GRAVITY_MASK)
        adapter.onBindViewHolder(holder, adapter.items.indexOfFirst { it.name == "en" })
        assertEquals(Gravity.START, holder.nameText.gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK)
    }
}
