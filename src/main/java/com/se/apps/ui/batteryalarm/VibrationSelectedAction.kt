/*
 * Stores the vibration type picked in the dialog, saves the settings, relabels the screen and
 * makes sure the vibration alert type is checked.
 */
package com.se.apps.ui.batteryalarm

import com.battery.charginganimation.funcharger.R
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication

class VibrationSelectedAction(private val activity: BatteryAlarmActivity) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // Same steps as FlashTypeSelectedAction, for the vibration type.
        val type: Int = p1 as Int
        // Stops any test vibration still running from the dialog before the new type is stored.
        activity.stopVibration()
        MyApplication.instance.appSettingsModel.batteryVibrationType = type
        CommonUtil.saveAppSettings(activity, MyApplication.instance.appSettingsModel)
        // Type 0 reads as rhythm; any other value reads as continuous.
        activity.binding.lblVibration.text =
            activity.getString(if (type == 0) R.string.rhythm else R.string.continuous)
        activity.showInterAdSettingsOption()
        if (!activity.binding.ckbAlertTypeVibration.isChecked) {
            activity.binding.ckbAlertTypeVibration.isChecked = true
        }
    }
}
