package com.se.apps.ui.settings

import com.battery.charginganimation.funcharger.R
import com.google.android.material.slider.RangeSlider
import com.se.apps.databinding.ActivitySettingsBinding
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication

internal class SettingsSliderListener(
    private val binding: ActivitySettingsBinding,
    private val activity: SettingsActivity
) : RangeSlider.OnChangeListener {
    override fun onValueChange(slider: RangeSlider, value: Float, fromUser: Boolean) {
        // Runs on every change, including ones not from the user, so each one saves settings.
        updateValueLabel(slider, value)
    }

    /**
     * Update the placed range-slider numbers.
     *
     * @param slider   object reference to value slider.
     * @param newValue value of the value slider.
     */
    private fun updateValueLabel(slider: RangeSlider, newValue: Float) {
        // The value is truncated first, then scaled. For example, 7.9 becomes 7, which is shown as
        // 70.
        val formatValue = String.format(
            activity.getString(R.string.value_percent),
            newValue.toInt() * 10
        )

        binding.lblVolume.text = formatValue

        // Update settings model value.
        MyApplication.getInstance().appSettingsModel.videoVolume = binding.slVolume.values[0].toInt() * 10

        CommonUtil.saveAppSettings(activity, MyApplication.getInstance().appSettingsModel)
    }
}
