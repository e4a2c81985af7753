/*
 * Applies a threshold range chosen in the dialog: it stores both bounds in the shared settings,
 * saves them, updates the display and shows the ad option.
 */
package com.se.apps.ui.batteryalarm

import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication

class BatteryThresholdSelectedAction(private val activity: BatteryAlarmActivity) : (Any?, Any?) -> Unit {
    /**
     * The maximum arrives first and the minimum second.
     */
    override fun invoke(maxValue: Any?, minValue: Any?) {
        // Throws if either value is null or not an Int.
        val minThreshold: Int = minValue as Int
        val maxThreshold: Int = maxValue as Int

        MyApplication.instance.appSettingsModel.batteryThresholdMin = minThreshold
        MyApplication.instance.appSettingsModel.batteryThresholdMax = maxThreshold

        CommonUtil.saveAppSettings(activity, MyApplication.instance.appSettingsModel)

        // showBatteryThresholds also takes the maximum before the minimum.
        activity.showBatteryThresholds(maxThreshold, minThreshold)

        activity.showInterAdSettingsOption()

        // Picking a range turns on both the min and max alerts; only a box that is unchecked gets
        // set.
        if (!activity.binding.ckbBatteryMin.isChecked) {
            activity.binding.ckbBatteryMin.isChecked = true
        }
        if (!activity.binding.ckbBatteryMax.isChecked) {
            activity.binding.ckbBatteryMax.isChecked = true
        }
    }
}
