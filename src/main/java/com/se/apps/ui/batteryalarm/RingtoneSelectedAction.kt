/*
 * Preview callback from the ringtone dialog, taking the ringtone, a play flag and a Float volume;
 * when the flag is on, it restarts playback.
 */
package com.se.apps.ui.batteryalarm

import com.se.apps.data.model.RingtoneModel

class RingtoneSelectedAction(private val activity: BatteryAlarmActivity) : (Any?, Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        val ringtone = p1 as RingtoneModel
        val toggle = p2 as Boolean
        val volume = p3 as Float

        // A false flag does nothing here, so nothing stops playback in this callback.
        if (toggle) {
            activity.stopRingtone()
            activity.playRingtone(ringtone, volume)
        }
    }
}
