/*
 * Callback that only finishes the held activity.
 */
package com.se.apps.ui.batteryalarm

class FinishActivityAction(private val activity: BatteryAlarmActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
