/*
 * Opens the flash dialog preset to the saved flash type, with callbacks for choosing a type,
 * toggling a test flash and cancelling, all bound to this activity.
 */
package com.se.apps.ui.batteryalarm

import com.se.apps.util.DialogUtil
import com.se.apps.util.MyApplication

class FlashDialogClickAction(private val activity: BatteryAlarmActivity) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        DialogUtil.showAlertFlashDialog(activity,
            MyApplication.instance.appSettingsModel.batteryFlashType,
            FlashTypeSelectedAction(activity),
            FlashToggleAction(activity),
            FlashCancelAction(activity)
        )
    }
}
