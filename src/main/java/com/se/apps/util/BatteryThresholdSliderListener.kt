/*
 * Updates a TextView as a Slider moves: mode 0 fills battery_threshold_max with the value
 * truncated to an integer, and any other mode uses battery_threshold_min.
 */
package com.se.apps.util

import android.widget.TextView

import com.battery.charginganimation.funcharger.R
import com.google.android.material.slider.Slider
import com.se.apps.ui.base.BaseActivity

class BatteryThresholdSliderListener(
    private val mode: Int,
    private val context: BaseActivity<*, *, *>,
    private val textView: TextView
) : Slider.OnChangeListener {

    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        updateLabel(slider, value, fromUser)
    }

    private fun updateLabel(slider: Slider, value: Float, fromUser: Boolean) {
        // Only 0 selects the max text, so mode 1 or -1 both show the min text; a value of 80.6
        // shows as 80.
        when (mode) {
            0 -> {
                textView.text = context.getString(R.string.battery_threshold_max).format(value.toInt())
            }

            else -> {
                textView.text = context.getString(R.string.battery_threshold_min).format(value.toInt())
            }
        }
    }
}
