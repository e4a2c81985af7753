package com.se.apps.ui.settings

import android.content.Context
import android.view.View
import android.widget.AdapterView
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication

/** Saves the play duration picked in the spinner; positions index [timeDurationValueArray]. */
internal class DurationSelectedListener(
    private val context: Context,
    private val timeDurationValueArray: Array<String>
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // 15 is used when the array entry is not an integer, as in DialogUtil.showAppliedSuccessDialog.
        MyApplication.getInstance().appSettingsModel.playDuration =
            timeDurationValueArray.getOrNull(position)?.toIntOrNull() ?: 15
        CommonUtil.saveAppSettings(context, MyApplication.getInstance().appSettingsModel)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
