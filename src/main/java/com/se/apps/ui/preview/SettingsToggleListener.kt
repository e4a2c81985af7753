/*
 * Writes a switch's new checked state into the application-wide appSettingsModel, saves the whole
 * model through CommonUtil.saveAppSettings with the dialog's activity, and then notifies the
 * dialog. Kind 0 drives isShowDateTime and onShowDateTimeChanged. Any other kind drives
 * isShowPercentage and onShowPercentageChanged.
 */
package com.se.apps.ui.preview

import android.widget.CompoundButton
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication

/** Reacts to settings switch toggles and persists the new value. */
class SettingsToggleListener(
    private val owner: DialogSettings,
    private val kind: Int,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
        buttonView: CompoundButton?, isChecked: Boolean
    ) {
        when (kind) {
            TOGGLE_SHOW_DATE_TIME -> {
                MyApplication.getInstance().appSettingsModel.isShowDateTime = isChecked
                // The whole settings model is saved, not just the field that changed, and the save
                // is called before the dialog callback runs.
                CommonUtil.saveAppSettings(
                    owner.activity,
                    MyApplication.getInstance().appSettingsModel
                )
                owner.onShowDateTimeChanged.invoke(isChecked)
            }

            else -> {
                MyApplication.getInstance().appSettingsModel.isShowPercentage = isChecked
                CommonUtil.saveAppSettings(
                    owner.activity,
                    MyApplication.getInstance().appSettingsModel
                )
                owner.onShowPercentageChanged.invoke(isChecked)
            }
        }
    }

    companion object {
        private const val TOGGLE_SHOW_DATE_TIME = 0
    }
}
