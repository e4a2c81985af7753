/*
 * Handles a pick from the repeat dialog by storing its interval in the shared app settings, saving
 * them and updating the activity's frequency display.
 */
package com.se.apps.ui.batteryalarm

import com.se.apps.data.model.AlarmRepeatModel
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication

class AlarmRepeatSelectedAction(private val activity: BatteryAlarmActivity) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // A null pick skips the save and display; a non-null value of another type throws here.
        val repeatModel = p1 as AlarmRepeatModel?
        if (repeatModel != null) {
            MyApplication.instance.appSettingsModel.batteryAlertRepeat = repeatModel.repeatInterval
            CommonUtil.saveAppSettings(
                activity,
                MyApplication.instance.appSettingsModel
            )
            activity.showAlarmFrequency(repeatModel.repeatInterval)
        }

        // Runs whether or not a model arrived.
        activity.showInterAdSettingsOption()
    }
}
