/*
 * Writes alarm toggle state into the shared MyApplication settings model and saves the whole model
 * through CommonUtil. Type 0, 1 and 2 set the ringtone, flash and vibration flags. For those types
 * view must be a BatteryAlarmActivity, or the cast throws ClassCastException. Any other type only
 * casts view to Chip.
 */
package com.se.apps.ui.batteryalarm

import android.view.KeyEvent
import android.widget.CompoundButton
import com.google.android.material.chip.Chip
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication

class ChipCheckListener(private val view: KeyEvent.Callback, private val type: Int) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (type) {
            0 -> {
                val ctx = view as BatteryAlarmActivity
                // The field is changed on the in-memory model first, because saveAppSettings
                // writes the entire model, including every other flag.
                MyApplication.instance.appSettingsModel.isBatteryRingtoneEnabled = isChecked
                CommonUtil.saveAppSettings(ctx, MyApplication.instance.appSettingsModel)
            }
            1 -> {
                val ctx = view as BatteryAlarmActivity
                MyApplication.instance.appSettingsModel.isBatteryFlashEnabled = isChecked
                CommonUtil.saveAppSettings(ctx, MyApplication.instance.appSettingsModel)
            }
            2 -> {
                val ctx = view as BatteryAlarmActivity
                MyApplication.instance.appSettingsModel.isBatteryVibrationEnabled = isChecked
                CommonUtil.saveAppSettings(ctx, MyApplication.instance.appSettingsModel)
            }

            else -> {
                // Chip's own wrapper already calls both its listeners, so nothing is forwarded here.
                view as Chip

            }
        }
    }


}
