/*
 * A no-argument function object that calls the activity's showInterAdSettingsOption.
 */
package com.se.apps.ui.batteryalarm

class TimeCancelAction(private val activity: BatteryAlarmActivity) : () -> Unit {
    override fun invoke() {
        activity.showInterAdSettingsOption()
    }
}
