package com.se.apps.ui.batteryalarm

import com.se.apps.databinding.ActivityBatteryAlarmBinding
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication

class BatteryThresholdSelectedAction(private val activity: BatteryAlarmActivity) : (Any?, Any?) -> Unit {
    override fun invoke(maxValue: Any?, minValue: Any?) {
        // Both arguments must be non-null Int values or the casts throw.
        val mMin: Int = minValue as Int
        val mMax: Int = maxValue as Int

        MyApplication.instance.appSettingsModel.batteryThresholdMin = mMin
        MyApplication.instance.appSettingsModel.batteryThresholdMax = mMax

        // Stored before the labels refresh, so the display matches saved settings.
        CommonUtil.saveAppSettings(activity, MyApplication.instance.appSettingsModel)

        activity.showBatteryThresholds(mMax, mMin)

        activity.showInterAdSettingsOption()

        // Picking thresholds turns on both the low and full battery alerts if either was off.
        if (!(activity.binding as ActivityBatteryAlarmBinding).ckbBatteryMin.isChecked) {
            (activity.binding as ActivityBatteryAlarmBinding).ckbBatteryMin.isChecked = true
        }
        if (!(activity.binding as ActivityBatteryAlarmBinding).ckbBatteryMax.isChecked) {
            (activity.binding as ActivityBatteryAlarmBinding).ckbBatteryMax.isChecked = true
        }
    }
}
