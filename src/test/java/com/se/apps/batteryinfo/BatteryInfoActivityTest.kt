/*
 * Drives the battery info screen under Robolectric. It posts sticky ACTION_BATTERY_CHANGED
 * broadcasts and stubs BatteryManager properties before the activity starts, then reads the bound
 * labels and progress bar. The first test checks a full reading, then posts a new broadcast and
 * pauses and resumes the activity to show that resuming refreshes the screen. The second test
 * checks the fallback texts when extras are missing, and screenshots go under target/screenshots.
 */
package com.se.apps.batteryinfo

import android.content.Intent
import android.os.BatteryManager
import androidx.core.content.ContextCompat
import com.battery.charginganimation.funcharger.R
import com.se.apps.AppDriver
import com.se.apps.ui.batteryinfo.BatteryInfoActivity
import com.se.apps.util.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // screenshots with text
class BatteryInfoActivityTest {
    /**
     * Declared as a getter, so each access reads the application instance that is current at that
     * moment instead of one captured earlier.
     */
    private val app get() = MyApplication.getInstance()

    /**
     * The broadcast is sticky, so a receiver registered later still gets it. Scale is fixed at
     * 100, so the level equals the percent. Temperature is in tenths of a degree Celsius, as
     * BatteryManager defines it. Voltage and technology stay the same on every call.
     */
    private fun battery(level: Int, status: Int, health: Int, temp: Int) = app.sendStickyBroadcast(
        Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status)
            .putExtra(BatteryManager.EXTRA_HEALTH, health).putExtra(BatteryManager.EXTRA_TEMPERATURE, temp)
            .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
    )

    @Test
    fun showsTheBatteryBroadcastAndRefreshesOnResume() {
        // Set before the activity is built so its first read sees them: 3,000,000 µAh of charge at
        // 75% capacity works out to the 4,000 mAh expected below.
        shadowOf(app.getSystemService(BatteryManager::class.java)).apply {
            setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 3_000_000)
            setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 75)
        }
        battery(80, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_HEALTH_GOOD, 315)
        val controller = Robolectric.buildActivity(BatteryInfoActivity::class.java).setup()
        val b = controller.get().binding
        assertEquals("80%", b.lblPercent.text.toString())
        assertEquals(80, b.pbPercentage.progress)
        assertTrue(b.lblTimeLeft.text.isNotBlank())
        assertEquals("4,000 mAh", b.lblCapacity.text.toString())
        assertEquals("Good", b.lblHealth.text.toString())
        // 315 tenths is 31.5°C, and 31.5 × 9/5 + 32 gives 88.7°F. Fractional values keep two
        // decimals, while the whole values checked later drop them.
        assertEquals("31.50°C / 88.70°F", b.lblTemperature.text.toString())
        assertEquals("Li-ion", b.lblTechnology.text.toString())
        assertEquals("4,200 mV", b.lblVoltage.text.toString())
        AppDriver.screenshot(controller.get(), File("target/screenshots/batteryinfo_80_charging.png"))

        battery(10, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_OVERHEAT, 450)
        // Cycling pause and resume after the second broadcast checks that resuming reloads every
        // label from the latest sticky value.
        controller.pause().resume()
        assertEquals("10%", b.lblPercent.text.toString())
        assertEquals("Overheat", b.lblHealth.text.toString())
        assertEquals("45°C / 113°F", b.lblTemperature.text.toString())
        assertEquals(ContextCompat.getColor(app, R.color.colorBatteryPercentageLow), b.pbPercentage.indicatorColor[0])
        AppDriver.screenshot(controller.get(), File("target/screenshots/batteryinfo_10_discharging.png"))
        controller.destroy()
    }

    @Test
    fun missingValuesShowNotAvailableAndUnknown() {
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 0).putExtra(BatteryManager.EXTRA_SCALE, 100))
        val controller = Robolectric.buildActivity(BatteryInfoActivity::class.java).setup()
        val b = controller.get().binding
        // Level 0 with no health extra is expected to show the not-available text rather than 0%.
        assertEquals("N/A%", b.lblPercent.text.toString())
        assertEquals("N/A mAh", b.lblCapacity.text.toString())
        assertEquals(app.getString(R.string.unknown), b.lblHealth.text.toString())
        controller.destroy()
    }
}
