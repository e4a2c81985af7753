package com.se.apps.ui.batteryalarm

class BatteryThresholdClickAction2(private val activity: BatteryAlarmActivity) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // Identical to BatteryThresholdClickAction; keep the two in step when changing either.
        activity.showBatteryThresholdDialog()
    }
}
