/*
 * Handles three switches. Types 0 and 1 are mirror images for the max and min battery alarms.
 * Turning either one on starts RestarterService, broadcasts action_start_tracking_battery locally
 * and enqueues periodic work. It does this only when the activity's trackingActive is false, and
 * then sets it to true. Turning one off stops tracking only if the other checkbox is also
 * unchecked, so tracking continues while either alarm is on. Every branch then stores its flag and
 * saves the settings.
 */
package com.se.apps.ui.batteryalarm

import android.content.Context
import android.content.Intent
import android.widget.CompoundButton
import com.se.apps.databinding.ActivityBatteryAlarmBinding
import com.se.apps.ui.service.RestarterService
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication
import com.se.apps.util.extension.enqueuePeriodicWork

class SwitchCheckListener(
    private val context: Context,
    private val target: Any,
    private val type: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (type) {

            0 -> {
                val ctx = context as BatteryAlarmActivity
                val binding = target as ActivityBatteryAlarmBinding
                if (isChecked) {
                    // This guard stops a second enabled alarm from starting the service again or
                    // enqueueing duplicate work while tracking already runs.
                    if (!ctx.trackingActive) {
                        RestarterService.start(ctx)
                        ctx.localBroadcastManager.sendBroadcast(Intent("action_start_tracking_battery"))
                        ctx.enqueuePeriodicWork()
                    }
                    ctx.trackingActive = true
                } else {
                    // Example: with both alarms on, switching max off keeps tracking because
                    // ckbBatteryMin is still checked. Switching min off afterwards calls
                    // stopTrackingService.
                    if (!binding.ckbBatteryMin.isChecked)
                        ctx.stopTrackingService()
                }
                MyApplication.instance.appSettingsModel.isBatteryMaxEnabled = isChecked
                CommonUtil.saveAppSettings(ctx, MyApplication.instance.appSettingsModel)
            }
            1 -> {
                val ctx = context as BatteryAlarmActivity
                val binding = target as ActivityBatteryAlarmBinding
                if (isChecked) {
                    if (!ctx.trackingActive) {
                        RestarterService.start(ctx)
                        ctx.localBroadcastManager.sendBroadcast(Intent("action_start_tracking_battery"))
                        ctx.enqueuePeriodicWork()
                    }
                    ctx.trackingActive = true
                } else {
                    if (!binding.ckbBatteryMax.isChecked)
                        ctx.stopTrackingService()
                }
                MyApplication.instance.appSettingsModel.isBatteryMinEnabled = isChecked
                CommonUtil.saveAppSettings(ctx, MyApplication.instance.appSettingsModel)
            }
            else -> {
                // In this branch the context parameter is unused, so target itself must be a
                // Context.
                val ctx = target as Context
                MyApplication.instance.appSettingsModel.dontShowRateDialogAgain = isChecked
                CommonUtil.saveAppSettings(ctx, MyApplication.instance.appSettingsModel)
            }
        }

    }


}
