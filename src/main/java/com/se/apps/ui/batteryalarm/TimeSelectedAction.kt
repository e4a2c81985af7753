package com.se.apps.ui.batteryalarm

import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication

class TimeSelectedAction(private val activity: BatteryAlarmActivity) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        // The alert hours from and to, as the range slider holds them.
        MyApplication.instance.appSettingsModel.batteryAlertTimeFrom = p1 as Float
        MyApplication.instance.appSettingsModel.batteryAlertTimeTo = p2 as Float
        CommonUtil.saveAppSettings(activity, MyApplication.instance.appSettingsModel)
        activity.showAlertTime(p1, p2)
        activity.showInterAdSettingsOption()
    }
}
