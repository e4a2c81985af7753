package com.se.apps.ui.batteryalarm

class VibrationToggleAction(private val activity: BatteryAlarmActivity) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        // Test button of the vibration dialog, as FlashToggleAction for the flash.
        activity.stopVibration()
        if (p2 as Boolean) activity.turnOnVibration(p1 as Int)
    }
}
