/*
 * Runs after a layout pass on one preview label, which kind picks: 0 for date, 1 for percent, and
 * the time label for any other value. It first removes the matching listener field held by the
 * activity from that label's view tree observer. It then applies the activity's selectedColorModel
 * to that label.
 */
package com.se.apps.ui.preview

import android.view.ViewTreeObserver

/** Re-applies the selected text color once each label has been laid out. */
class GlobalLayoutListener(
    private val activity: PreviewActivity,
    private val kind: Int,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        when (kind) {
            LAYOUT_DATE -> {
                val binding = activity.binding
                // Removing the listener first makes the callback fire only once. This depends on
                // activity.dateLayoutListener being this same instance; otherwise the removal does
                // nothing and the color is applied again on every layout pass.
                binding.lblDate.viewTreeObserver.removeOnGlobalLayoutListener(
                    activity.dateLayoutListener
                )
                // Reads selectedColorModel when layout finishes, so the color used is the one
                // selected at that moment.
                PreviewActivity.applyTextColor(
                    activity, binding.lblDate, activity.selectedColorModel
                )
            }

            LAYOUT_PERCENT -> {
                val binding = activity.binding
                binding.lblPercent.viewTreeObserver.removeOnGlobalLayoutListener(
                    activity.percentLayoutListener
                )
                PreviewActivity.applyTextColor(
                    activity, binding.lblPercent, activity.selectedColorModel
                )
            }

            else -> {
                val binding = activity.binding
                binding.lblTime.viewTreeObserver.removeOnGlobalLayoutListener(
                    activity.timeLayoutListener
                )
                PreviewActivity.applyTextColor(
                    activity, binding.lblTime, activity.selectedColorModel
                )
            }
        }
    }

    companion object {
        private const val LAYOUT_DATE = 0
        private const val LAYOUT_PERCENT = 1
    }
}
