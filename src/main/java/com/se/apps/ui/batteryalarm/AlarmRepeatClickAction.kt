/*
 * Click handler that ignores its argument and opens the repeat dialog, passing selection and
 * cancel callbacks bound to the same activity.
 */
package com.se.apps.ui.batteryalarm

import com.se.apps.util.DialogUtil

class AlarmRepeatClickAction(private val activity: BatteryAlarmActivity) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        DialogUtil.showAlertRepeatDialog(activity,
            AlarmRepeatSelectedAction(activity),
            AlarmRepeatCancelAction(activity)
        )
    }
}
