/*
 * Opens the vibration dialog preset to the saved vibration type, with callbacks for choosing a
 * type, toggling a test vibration and cancelling, all bound to this activity.
 */
package com.se.apps.ui.batteryalarm

import com.se.apps.util.DialogUtil
import com.se.apps.util.MyApplication

class VibrationDialogClickAction(private val activity: BatteryAlarmActivity) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        DialogUtil.showAlertVibrationDialog(activity,
            MyApplication.instance.appSettingsModel.batteryVibrationType,
            VibrationSelectedAction(activity),
            VibrationToggleAction(activity),
            VibrationCancelAction(activity)
        )
    }
}
