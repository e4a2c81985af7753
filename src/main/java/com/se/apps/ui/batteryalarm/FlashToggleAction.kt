/*
 * Test toggle from the flash dialog; the first value is the flash type and the second is whether
 * the test is on.
 */
package com.se.apps.ui.batteryalarm

class FlashToggleAction(private val activity: BatteryAlarmActivity) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        val type: Int = p1 as Int
        val toggle = p2 as Boolean
        if (toggle) {
            // Any running flash stops before the new type starts, so switching types restarts it.
            activity.stopFlash()
            activity.turnOnFlash(type)
        } else {
            activity.stopFlash()
        }
    }
}
