/*
 * Tests of the applied-history screen. Entries are written through CommonUtil.addRecentAnimation,
 * and the activity or its presenter's background task groups them. The tests check row types, the
 * preview intent and duplicate handling.
 */
package com.se.apps.appliedanim

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.utils.BackgroundTask
import com.se.apps.data.model.AppliedAnimModel
import com.se.apps.ui.appliedanim.AppliedAnimActivity
import com.se.apps.ui.appliedanim.AppliedAnimPresenterImp
import com.se.apps.util.CommonUtil
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppliedAnimActivityTest {
    private val ctx get() = ApplicationProvider.getApplicationContext<android.content.Context>()

    /**
     * Trampoline runs io work inline, so the list is ready after the one idle in launch.
     */
    @Before
    fun setUp() { RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() } }

    /**
     * Resets the scheduler hook so it does not carry into other tests.
     */
    @After
    fun tearDown() = RxJavaPlugins.reset()

    private fun applied(id: String, anim: String? = null, video: String? = null, photo: String? = null) =
        AppliedAnimModel().apply { this.id = id; animUrl = anim; videoUrl = video; photoPath = photo }

    private fun launch() = Robolectric.buildActivity(AppliedAnimActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

    @Test
    fun historyShowsAppliedItemsUnderTheirHeaderAndOpensThePreview() {
        // The photo is added first, so the animation, added last, is the newest.
        CommonUtil.addRecentAnimation(ctx, applied("wall", photo = "/p/wall.jpg"))
        CommonUtil.addRecentAnimation(ctx, applied("heart", anim = "https://x/heart.json"))
        val a = launch()
        val adapter = a.binding.rclAnimation.adapter!!
        // animation, header row, photo
        assertEquals(listOf(1, 2, 3), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
        // Position 2 is the photo row after the header, so its click must open the preview with
        // the wall entry.
        a.binding.rclAnimation.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals("com.se.apps.ui.preview.PreviewActivity", intent.component!!.className)
        assertEquals("wall", (intent.getSerializableExtra("applied_model") as AppliedAnimModel).id)
    }

    @Test
    fun emptyHistoryShowsNoData() {
        val a = launch()
        // With no history, the screen shows the no-data label and never sets an adapter.
        assertTrue(a.binding.lblNoData.isShown)
        assertNull(a.binding.rclAnimation.adapter)
    }

    @Test
    fun groupingPutsAnimationsFirstOnceAndAHeaderOnlyBetweenTwoGroups() {
        listOf(applied("p", photo = "/p.jpg"), applied("both", video = "v.mp4", photo = "/b.jpg"), applied("v", video = "v2.mp4"))
            .forEach { CommonUtil.addRecentAnimation(ctx, it) }
        // Takes the grouped list straight from BackgroundTask with the presenter, without the
        // activity; header rows appear as null ids.
        @Suppress("UNCHECKED_CAST")
        fun grouped() = (BackgroundTask(3, AppliedAnimPresenterImp(ctx)).call() as List<AppliedAnimModel>).map { it.id }
        // v and both have videos and come first, newest first; p has only a photo and follows the
        // null header.
        assertEquals(listOf("v", "both", null, "p"), grouped())
        CommonUtil.addRecentAnimation(ctx, applied("v", video = "v2.mp4")) // re-applied: still one entry
        // Re-adding v drops its older copy, so the count stays at four rows.
        assertEquals(4, grouped().size)
    }
}
