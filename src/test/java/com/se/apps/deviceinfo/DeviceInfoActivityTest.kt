/*
 * Fixes the manufacturer and model through ShadowBuild, launches DeviceInfoActivity, and checks
 * that its single text block lists each build field as a bulleted line before saving a screenshot.
 */
package com.se.apps.deviceinfo

import android.os.Build
import com.se.apps.AppDriver
import com.se.apps.ui.deviceinfo.DeviceInfoActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // screenshots with text
class DeviceInfoActivityTest {
    @Test
    fun showsTheBuildFieldsInOneBlock() {
        ShadowBuild.setManufacturer("Acme")
        ShadowBuild.setModel("Phone X")
        val controller = Robolectric.buildActivity(DeviceInfoActivity::class.java).setup()
        val text = controller.get().binding.lblInfo.text.toString()
        // Only the first two lines are checked for order. Time and IP v4 are matched by prefix
        // alone, since the test does not fix their values.
        assertTrue(text.startsWith("• Android OS: ${Build.VERSION.RELEASE}\n\n• Version: "))
        listOf("• SDK Number: ${Build.VERSION.SDK_INT}", "• Brand: ${Build.BRAND}", "• Manufacturer: Acme",
            "• Model: Phone X", "• Fingerprint: ${Build.FINGERPRINT}", "• Time: ", "• IP v4: ").forEach {
            assertTrue(it, text.contains(it))
        }
        AppDriver.screenshot(controller.get(), File("target/screenshots/deviceinfo.png"))
        controller.destroy()
    }
}
