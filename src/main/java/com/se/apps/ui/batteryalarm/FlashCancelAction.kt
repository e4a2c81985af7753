/*
 * Cancel callback for the flash dialog: it stops any test flash, then shows the ad option.
 */
package com.se.apps.ui.batteryalarm

class FlashCancelAction(private val activity: BatteryAlarmActivity) : () -> Unit {
    override fun invoke() {
        activity.stopFlash()
        activity.showInterAdSettingsOption()
    }
}
