package com.se.apps.ui.batteryalarm

import com.battery.charginganimation.funcharger.R
import com.se.apps.databinding.ActivityBatteryAlarmBinding
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication

class FlashTypeSelectedAction(private val activity: BatteryAlarmActivity) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // p1 must be a non-null Int or the cast throws.
        val lFlashType: Int = p1 as Int
        // A running test stops once a type is chosen.
        activity.stopFlash()

        MyApplication.instance.appSettingsModel.batteryFlashType = lFlashType
        CommonUtil.saveAppSettings(activity, MyApplication.instance.appSettingsModel)
        (activity.binding as ActivityBatteryAlarmBinding).lblFlash.text = activity.getString(
            if ((lFlashType == 0)) {
                R.string.rhythm
            } else {
                R.string.continuous
            }
        )

        activity.showInterAdSettingsOption()
        // Choosing a flash type also turns the flash switch on if it was off.
        if (!(activity.binding as ActivityBatteryAlarmBinding).ckbAlertTypeFlash.isChecked) {
            (activity.binding as ActivityBatteryAlarmBinding).ckbAlertTypeFlash.isChecked = true
        }
    }
}
