/*
 * Opens the settings bottom sheet if it is not already showing. On every click, even when the
 * sheet was already open, it also sets rewardShown and logs a show_settings_selection event.
 */
package com.se.apps.ui.preview

import android.view.View
import android.widget.FrameLayout

import com.battery.charginganimation.funcharger.R
import com.se.apps.util.MyApplication

class SettingsDialogListener(
    private val activity: PreviewActivity
) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.settingsDialog.run {
            if (!isShowing) {
                show()
                window?.run {
                    // Runs after show(), when the sheet container can be found in the dialog
                    // window, and makes its background transparent.
                    findViewById<FrameLayout>(R.id.design_bottom_sheet)?.setBackgroundResource(R.color.transparent)
                }
            }
        }
        activity.rewardShown = true
        MyApplication.instance.eventTrackingManager.logEvent(
            "show_settings_selection"
        )
    }
}
