/*
 * Drives the feedback form. Typing text changes the submit button's background. Submitting stores
 * a document in the Feedback collection, shows a thanks toast and finishes the screen. Blank text
 * or no network only shows a toast. The stored document is read back through FirebaseFirestore
 * using the id the activity is expected to build.
 */
package com.se.apps.feedback

import android.net.ConnectivityManager
import android.os.Build
import android.os.Looper
import android.view.View
import com.battery.charginganimation.funcharger.R
import com.se.apps.AppDriver
import com.se.apps.AppDriver.safeClick
import com.google.firebase.firestore.FirebaseFirestore
import com.se.apps.ui.feedback.FeedbackActivity
import com.se.apps.util.DateTimeUtil
import com.se.apps.util.MyApplication
import com.se.apps.util.SafeOnClickListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // screenshots with text
class FeedbackActivityTest {
    /**
     * Lazy, so the controller is built on first use inside a test; JUnit's fresh instance per test
     * gives each test its own controller.
     */
    private val controller by lazy { Robolectric.buildActivity(FeedbackActivity::class.java) }

    @Test
    fun typedFeedbackIsStoredThenThanksAndCloses() {
        val a = controller.setup().get()
        val b = a.binding
        assertEquals(R.drawable.btn_grey_round, shadowOf(b.btnSubmit.background).createdFromResId)
        b.txtFeedback.setText("  Great app  ")
        AppDriver.screenshot(a, File("target/screenshots/feedback_typed.png"))
        assertEquals(R.drawable.btn_accent_round, shadowOf(b.btnSubmit.background).createdFromResId)
        // The time is taken on both sides of the click because the id carries time to the second
        // and the click may cross a second boundary. Whichever of the two ids exists is the stored
        // document.
        val before = System.currentTimeMillis()
        safeClick(b.btnSubmit)
        val times = listOf(before, System.currentTimeMillis())
        // Idling the main looper lets work posted during submit run before the toast and the
        // finishing state are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(a.getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
        // Document id: <version>-<yyyyMMdd-HHmmss>-<manufacturer>-<model>, read back through the store.
        val doc = times.map {
            val id = "1.6-${DateTimeUtil.formatDate(it, "yyyyMMdd-HHmmss")}-${Build.MANUFACTURER}-${Build.MODEL}"
            FirebaseFirestore.getInstance().collection("Feedback").document(id).get().result
        }.first { it.exists() }
        // The typed text is expected back without its surrounding spaces.
        assertEquals("Great app", doc.get("feedback"))
        assertEquals("1.6", doc.get("app_version"))
        assertEquals("${Build.MANUFACTURER}-${Build.MODEL}", doc.get("device"))
        assertEquals(Build.VERSION.RELEASE, doc.get("os_version"))
        controller.destroy()
    }

    @Test
    fun emptyTextAndNoNetworkOnlyToast() {
        val a = controller.setup().get()
        a.binding.txtFeedback.setText("   ")
        safeClick(a.binding.btnSubmit)
        assertEquals(a.getString(R.string.feedback_desc), ShadowToast.getTextOfLatestToast())
        // The network is removed only after the blank-text case, so that case shows the text check
        // fires while a network is still present.
        shadowOf(a.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        a.binding.txtFeedback.setText("Hello")
        safeClick(a.binding.btnSubmit)
        assertEquals(a.getString(R.string.no_network), ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        controller.destroy()
    }
}
