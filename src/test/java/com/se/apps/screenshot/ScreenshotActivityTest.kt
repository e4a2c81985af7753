/*
 * Opens ScreenshotActivity directly from an Intent with an AnimModel under the model extra and
 * checks three things. The screenshot button writes a PNG under Downloads, a video player is
 * attached again after a background round trip, and the frame slider spans the loaded Lottie
 * animation. launch builds the activity through resume and idles the looper for a second so the
 * view settles before a test touches it.
 */
package com.se.apps.screenshot

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import androidx.test.core.app.ApplicationProvider
import com.airbnb.lottie.LottieCompositionFactory
import com.battery.charginganimation.funcharger.R
import com.se.apps.data.model.AnimModel
import com.se.apps.ui.screenshot.ScreenshotActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScreenshotActivityTest {
    /** Nothing in the app opens this screen: it is started by its Intent. */
    private fun launch(): ScreenshotActivity {
        // The last part of the id, heart, names the PNG under ChargingAnim that the screenshot
        // test looks for.
        val model = AnimModel().apply { id = "love/heart"; type = "dotlottie"; url = "http://127.0.0.1:9/heart.json" }
        val intent = Intent(ApplicationProvider.getApplicationContext(), ScreenshotActivity::class.java).putExtra("model", model)
        return Robolectric.buildActivity(ScreenshotActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
    }

    @Test
    fun takeScreenshotSavesThePngUnderDownloads() {
        val a = launch()
        assertTrue(a.binding.ltAnim.isShown)
        // The guard reset and the one-second clock step keep the click from being dropped as too
        // soon.
        com.se.apps.AppDriver.resetClickGuard()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        a.binding.btnTakeScreenshot.performClick()
        val png = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ChargingAnim/heart.png")
        // File.length() is 0 for a missing file, so this checks both that the PNG exists and that
        // it holds data.
        assertTrue(png.length() > 0)
    }

    @Test
    fun videoPlaysAgainAfterTheScreenReturnsFromTheBackground() {
        val model = AnimModel().apply { id = "v/1"; type = "video"; url = "http://127.0.0.1:9/1.mp4" }
        val intent = Intent(ApplicationProvider.getApplicationContext(), ScreenshotActivity::class.java).putExtra("model", model)
        val controller = Robolectric.buildActivity(ScreenshotActivity::class.java, intent).setup()
        // After a full pause, stop, restart, start and resume cycle, the activity must hold a
        // player, and that same player must be attached to videoView.
        controller.pause().stop().restart().start().resume()
        val a = controller.get()
        assertTrue(a.player != null && a.binding.videoView.player === a.player)
    }

    @Test
    fun sliderSpansTheLoadedAnimationAndScrubsItsFrames() {
        val a = launch()
        val b = a.binding
        // Loads a bundled composition synchronously; the slider's range then runs from minFrame to
        // maxFrame.
        b.ltAnim.setComposition(LottieCompositionFactory.fromRawResSync(a, R.raw.lt_splash).value!!)
        assertEquals(b.ltAnim.minFrame, b.sb.valueFrom)
        assertEquals(b.ltAnim.maxFrame, b.sb.valueTo)
        // a touch at the slider's end moves the animation to its last frame
        b.sb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, b.sb.width - 1f, b.sb.height / 2f, 0))
        // frame is an Int, so maxFrame is truncated for the comparison.
        assertEquals(b.ltAnim.maxFrame.toInt(), b.ltAnim.frame)
    }
}
