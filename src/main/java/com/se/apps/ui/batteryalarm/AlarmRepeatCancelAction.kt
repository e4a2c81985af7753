/*
 * Cancel callback for the repeat dialog; it only calls showInterAdSettingsOption.
 */
package com.se.apps.ui.batteryalarm

class AlarmRepeatCancelAction(private val activity: BatteryAlarmActivity) : () -> Unit {
    override fun invoke() {
        activity.showInterAdSettingsOption()
    }
}
