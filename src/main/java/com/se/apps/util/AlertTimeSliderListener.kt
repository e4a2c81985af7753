/*
 * Shows the alert time range of a two-thumb RangeSlider in a TextView, filling alert_time_desc
 * with both thumb values truncated to whole numbers on every value change.
 */
package com.se.apps.util

import android.widget.TextView

import com.battery.charginganimation.funcharger.R
import com.google.android.material.slider.RangeSlider
import com.se.apps.ui.base.BaseActivity

class AlertTimeSliderListener(
    private val textView: TextView,
    private val context: BaseActivity<*, *, *>,
    private val slider: RangeSlider
) : RangeSlider.OnChangeListener {

    override fun onValueChange(slider: RangeSlider, value: Float, fromUser: Boolean) {
        updateText(slider, value)
    }

    private fun updateText(slider: RangeSlider, value: Float) {
        // Reads the slider given to the constructor rather than the one passed in, and needs it to
        // hold at least two values.
        val text = context.getString(R.string.alert_time_desc).format(
            this.slider.values[0].toInt().toString(),
            this.slider.values[1].toInt().toString()
        )

        textView.text = text
    }
}
