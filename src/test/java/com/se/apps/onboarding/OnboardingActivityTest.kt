/*
 * Drives the onboarding screen under Robolectric by clicking its Next and Skip buttons, then
 * checks which activity was started and whether the screen is finishing. The activity is built
 * lazily, once per test. Each click first advances the main looper by a second so posted page
 * changes run and taps are not dropped as too quick. A third test attaches the second page by
 * itself to check its clock and date labels.
 */
package com.se.apps.onboarding

import android.os.Looper
import android.view.View
import com.battery.charginganimation.funcharger.R
import com.se.apps.ui.main.MainActivity
import com.se.apps.ui.onboarding.OnboardingActivity
import com.se.apps.ui.onboarding.OnboardingFragment
import com.se.apps.util.SafeOnClickListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {
    private val activity by lazy { Robolectric.buildActivity(OnboardingActivity::class.java).setup().get() }

    @Before
    fun resetClickGuard() {
        // SafeOnClickListener keeps one click time for the whole process; clear it from earlier tests.
        com.se.apps.AppDriver.resetClickGuard()
    }

    private fun click(view: View) {
        // Moving the looper clock a second ahead runs posted work and puts each tap outside the
        // click guard's window after the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
    }

    /**
     * Pops one entry from the shadow's started-activity queue, so a second call sees the next
     * start, or null when nothing else was started.
     */
    private fun startedClass() = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun nextThenGetStarted_opensHome() {
        // With two pages, one Next reaches index 1, the last page, where the button shows the
        // get_started text and the screen stays open.
        assertEquals(2, activity.binding.pager.adapter!!.itemCount)
        click(activity.binding.btnNext)
        assertEquals(1, activity.binding.pager.currentItem)
        assertEquals(activity.getString(R.string.get_started), activity.binding.btnNext.text.toString())
        assertFalse(activity.isFinishing)

        // On the last page the same button opens MainActivity and finishes the onboarding.
        click(activity.binding.btnNext)
        assertEquals(MainActivity::class.java.name, startedClass())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun skip_opensHome_andBackOnlyShowsGuide() {
        // Back does not leave the screen; it only makes the ltClick guide visible.
        activity.onBackPressed()
        assertEquals(View.VISIBLE, activity.binding.ltClick.visibility)
        assertFalse(activity.isFinishing)

        click(activity.binding.btnSkip)
        assertEquals(MainActivity::class.java.name, startedClass())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun secondPage_showsDateWithoutYear_andTime() {
        // With the third argument true, the page shows the time and date labels; commitNow adds it
        // synchronously, so its binding exists on the next line.
        val page = OnboardingFragment.newInstance(R.drawable.img_onboard_2, R.string.onboarding_title_2, true)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val binding = page.binding!!

        assertEquals(activity.getString(R.string.onboarding_title_2), binding.lblMessage.text.toString())
        assertEquals(View.VISIBLE, binding.lblTime.visibility)
        // The time must be two digits, a colon and two digits, e.g. 09:05.
        assertTrue(binding.lblTime.text.matches(Regex("\\d{2}:\\d{2}")))
        assertEquals(View.VISIBLE, binding.lblDate.visibility)
        assertFalse(binding.lblDate.text.contains(Calendar.getInstance().get(Calendar.YEAR).toString()))
    }
}
