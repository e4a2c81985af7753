/*
 * Applies a flash type chosen in the dialog: it saves it in the shared settings, updates the
 * label, shows the ad option and turns on the flash alert.
 */
package com.se.apps.ui.batteryalarm

import com.battery.charginganimation.funcharger.R
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication

class FlashTypeSelectedAction(private val activity: BatteryAlarmActivity) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // Throws if the value is null or not an Int.
        val flashType: Int = p1 as Int
        // A running test stops once a type is chosen.
        activity.stopFlash()

        MyApplication.instance.appSettingsModel.batteryFlashType = flashType
        CommonUtil.saveAppSettings(activity, MyApplication.instance.appSettingsModel)
        activity.binding.lblFlash.text = activity.getString(
            if (flashType == 0) {
                R.string.rhythm
            } else {
                R.string.continuous
            }
        )

        activity.showInterAdSettingsOption()
        // Only an unchecked box gets set.
        if (!activity.binding.ckbAlertTypeFlash.isChecked) {
            activity.binding.ckbAlertTypeFlash.isChecked = true
        }
    }
}
