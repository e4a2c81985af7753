package com.se.apps.ui.batteryalarm

class BatteryThresholdClickAction(private val activity: BatteryAlarmActivity) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // Same body as BatteryThresholdClickAction2; both open the shared threshold dialog.
        activity.showBatteryThresholdDialog()
    }
}
