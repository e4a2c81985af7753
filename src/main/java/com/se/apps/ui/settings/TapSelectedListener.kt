/*
 * Spinner listener that turns the picked position into closingMethod and saves all settings at
 * once; AnimActivity.handleClick reads the value.
 */
package com.se.apps.ui.settings

import android.content.Context
import android.view.View
import android.widget.AdapterView
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication

/** Saves the closing method: position 1 is double tap, any other is single tap (0). */
internal class TapSelectedListener(private val context: Context) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Positions 0, 2 and beyond all map to 0, so only 0 or 1 is ever stored.
        MyApplication.getInstance().appSettingsModel.closingMethod = if (position == 1) 1 else 0
        CommonUtil.saveAppSettings(context, MyApplication.getInstance().appSettingsModel)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
