/*
 * Moves the Lottie view to the slider's frame as the user drags it, dropping the fraction, so 12.7
 * becomes frame 12.
 */
package com.se.apps.ui.screenshot

import com.google.android.material.slider.Slider
import com.se.apps.databinding.ActivityScreenshotBinding

class SliderChangeListener(private val binding: ActivityScreenshotBinding) : Slider.OnChangeListener {
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        binding.ltAnim.apply {
            // Changes made in code, such as SliderRangeListener setting the value, are ignored.
            if (fromUser) {
                setFrame(value.toInt())
            }
        }
    }
}
