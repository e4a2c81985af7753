/*
 * Click handler that ignores its argument and asks the activity for the threshold dialog.
 */
package com.se.apps.ui.batteryalarm

class BatteryThresholdClickAction(private val activity: BatteryAlarmActivity) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        activity.showBatteryThresholdDialog()
    }
}
