/*
 * A no-argument function object that stops the activity's vibration, then calls
 * showInterAdSettingsOption.
 */
package com.se.apps.ui.batteryalarm

class VibrationCancelAction(private val activity: BatteryAlarmActivity) : () -> Unit {
    override fun invoke() {
        activity.stopVibration()
        activity.showInterAdSettingsOption()
    }
}
