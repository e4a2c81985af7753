/*
 * Cancel callback for the threshold dialog; it only calls showInterAdSettingsOption.
 */
package com.se.apps.ui.batteryalarm

class BatteryThresholdCancelAction(private val activity: BatteryAlarmActivity) : () -> Unit {
    override fun invoke() {
        activity.showInterAdSettingsOption()
    }
}
