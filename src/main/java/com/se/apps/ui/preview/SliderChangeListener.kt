/*
 * Turns slider values into either a media scale or a label text size. The constructor chosen fixes
 * which one. Both public constructors take the same two arguments, so argument order alone selects
 * the role. Every value change goes through updateSliderValue.
 */
package com.se.apps.ui.preview

import android.view.View
import com.battery.charginganimation.funcharger.R
import com.google.android.material.slider.Slider
import com.se.apps.databinding.ActivityPreviewBinding

/** Maps slider drags to text size or animation scale, depending on the role. */
class SliderChangeListener private constructor(
    private val kind: Int,
    private val activity: PreviewActivity,
    private val binding: ActivityPreviewBinding,
) : Slider.OnChangeListener {
    /**
     * Passing (binding, activity) gives the animation-size role, and passing (activity, binding)
     * below gives the text-size role. Swapping the arguments at a call site swaps the slider's
     * behavior.
     */
    constructor(binding: ActivityPreviewBinding, activity: PreviewActivity) : this(
        SLIDER_ANIM_SIZE, activity, binding
    )

    constructor(activity: PreviewActivity, binding: ActivityPreviewBinding) : this(
        SLIDER_TEXT_SIZE, activity, binding
    )

    /**
     * Handles the change whether or not fromUser is true, so values set from code are applied the
     * same way.
     */
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        updateSliderValue(slider, value, fromUser)
    }

    private fun updateSliderValue(slider: Slider, value: Float, fromUser: Boolean) {
        if (kind == SLIDER_ANIM_SIZE) {
            // The slider value is a percent offset from 1x. A value of 50 gives 1.5 and the label
            // shows 150; a value of -20 gives 0.8 and the label shows 80.
            val newScale = 1f + value / 100f
            // Only the first visible view is scaled, so the Lottie view wins when both are
            // visible. When both are hidden, no view changes but videoScale is still stored.
            when {
                binding.ltAnim.visibility == View.VISIBLE -> {
                    binding.ltAnim.scaleX = newScale
                    binding.ltAnim.scaleY = newScale
                }

                binding.videoView.visibility == View.VISIBLE -> {
                    binding.videoView.scaleX = newScale
                    binding.videoView.scaleY = newScale
                }
            }
            binding.lblZoom.text =
                String.format(activity.getString(R.string.value_percent), (newScale * 100).toInt().toString())
            activity.videoScale = newScale
        } else {
            // The size is an offset added to defaultZoom. If defaultZoom were 100, a value of 20
            // would give 120, shown through toInt as 120.
            val newSize = activity.defaultZoom + value
            binding.lblTextSize.text =
                String.format(activity.getString(R.string.value_percent), newSize.toInt().toString())
            // Each label gets its own base size from the activity together with the same newSize.
            PreviewActivity.setScaledTextSize(binding.lblTime, activity.timeTextSize, newSize)
            PreviewActivity.setScaledTextSize(binding.lblDate, activity.dateTextSize, newSize)
            PreviewActivity.setScaledTextSize(binding.lblPercent, activity.percentTextSize, newSize)
        }
    }

    companion object {
        private const val SLIDER_ANIM_SIZE = 0
        private const val SLIDER_TEXT_SIZE = 1
    }
}
