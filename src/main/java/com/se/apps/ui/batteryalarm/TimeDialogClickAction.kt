/*
 * Opens the time dialog seeded with the saved batteryAlertTimeFrom and batteryAlertTimeTo values,
 * passing TimeSelectedAction for the result and TimeCancelAction for dismissal, both bound to this
 * activity.
 */
package com.se.apps.ui.batteryalarm

import com.se.apps.util.DialogUtil
import com.se.apps.util.MyApplication

class TimeDialogClickAction(private val activity: BatteryAlarmActivity) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        DialogUtil.showDisturbTimeDialog(activity,
            MyApplication.instance.appSettingsModel.batteryAlertTimeFrom,
            MyApplication.instance.appSettingsModel.batteryAlertTimeTo,
            TimeSelectedAction(activity),
            TimeCancelAction(activity)
        )
    }
}
