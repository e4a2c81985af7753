package com.se.apps.ui.batteryalarm

import android.view.KeyEvent
import android.widget.CompoundButton
import com.google.android.material.chip.Chip
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication

/**
 * view must be the BatteryAlarmActivity for types 0 to 2 and a Chip for any other type.
 */
class ChipCheckListener(private val view: KeyEvent.Callback, private val type: Int) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (type) {
            // Types 0, 1 and 2 set the ringtone, flash and vibration flags, and each change is
            // saved straight away.
            0 -> {
                val ctx = view as BatteryAlarmActivity
                MyApplication.instance.appSettingsModel.batteryRingtoneEnabled = isChecked
                CommonUtil.saveSettings(ctx.appContext(), MyApplication.instance.appSettingsModel)
            }
            1 -> {
                val ctx = view as BatteryAlarmActivity
                MyApplication.instance.appSettingsModel.batteryFlashEnabled = isChecked
                CommonUtil.saveSettings(ctx.appContext(), MyApplication.instance.appSettingsModel)
            }
            2 -> {
                val ctx = view as BatteryAlarmActivity
                MyApplication.instance.appSettingsModel.batteryVibrationEnabled = isChecked
                CommonUtil.saveSettings(ctx.appContext(), MyApplication.instance.appSettingsModel)
            }

            else -> {
                // Passes the change to both listeners held by the chip, the internal one first.
                // The public listener receives the original buttonView.
                val ch = view as Chip
                ch.onCheckedChangeListenerInternal?.onCheckedChanged(ch, isChecked)
                ch.onCheckedChangeListener?.onCheckedChanged(buttonView, isChecked)

            }
        }
    }


}
