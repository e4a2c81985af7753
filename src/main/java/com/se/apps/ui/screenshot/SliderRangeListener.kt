/*
 * When the composition loads, sets the slider range to the Lottie view's min and max frames, puts
 * the slider at the first frame and attaches the scrubbing listener.
 */
package com.se.apps.ui.screenshot

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieOnCompositionLoadedListener
import com.se.apps.databinding.ActivityScreenshotBinding

class SliderRangeListener(private val binding: ActivityScreenshotBinding) : LottieOnCompositionLoadedListener {

    override fun onCompositionLoaded(composition: LottieComposition) {
        binding.apply {
            sb.apply {
                valueFrom = ltAnim.minFrame
                valueTo = ltAnim.maxFrame
                value = valueFrom
                // Each load adds another SliderChangeListener, and the earlier ones stay attached.
                addOnChangeListener(SliderChangeListener(binding))
            }
        }
    }
}
