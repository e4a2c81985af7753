/*
 * Click handler that ignores its argument and opens the ringtone dialog with -1.
 */
package com.se.apps.ui.batteryalarm

class RingtoneDialogClickAction(private val activity: BatteryAlarmActivity) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        activity.showRingtoneDialog(-1)
    }
}
