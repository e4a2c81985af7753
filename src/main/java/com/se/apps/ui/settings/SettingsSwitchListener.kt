/*
 * Writes a settings switch into the shared app settings model and persists the model straight
 * away; the mode chooses which flag is written. Mode 0 is the animation switch and also drives the
 * background work. When an animation has been applied, turning it on enqueues the periodic work
 * and turning it off stops RestarterService. Mode 1 sets the date and time display, and any other
 * mode sets the percentage display.
 */
package com.se.apps.ui.settings

import android.content.Intent
import android.widget.CompoundButton
import com.se.apps.ui.service.RestarterService
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication
import com.se.apps.util.extension.enqueuePeriodicWork
import com.se.apps.util.extension.hasAppliedAnimation
import com.se.apps.util.extension.isBatteryAlarmEnabled

internal class SettingsSwitchListener(private val activity: SettingsActivity,
                                      private val mode: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compound: CompoundButton, newState: Boolean) {
        when (mode) {
            0 -> {
                MyApplication.getInstance().appSettingsModel.isAnimationEnabled = newState

                CommonUtil.saveAppSettings(activity, MyApplication.getInstance().appSettingsModel)

                // Without an applied animation the flag is still saved, but no work is enqueued
                // and the service is left running.
                if (activity.hasAppliedAnimation()) {
                    if (newState) {
                        activity.enqueuePeriodicWork()
                    } else {
                        // The service is stopped only when the battery alarms are also off. started
                        // is cleared before stopService.
                        if (!activity.isBatteryAlarmEnabled()) {
                            try {
                                RestarterService.started = false
                                activity.stopService(Intent(activity, RestarterService::class.java))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
            1 -> {
                MyApplication.getInstance().appSettingsModel.isShowDateTime = newState
                CommonUtil.saveAppSettings(activity, MyApplication.getInstance().appSettingsModel)
            }
            else -> {
                MyApplication.getInstance().appSettingsModel.isShowPercentage = newState
                CommonUtil.saveAppSettings(activity, MyApplication.getInstance().appSettingsModel)
            }
        }
    }
}
