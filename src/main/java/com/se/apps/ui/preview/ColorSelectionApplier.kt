/*
 * Takes a chosen ColorModel and passes it through PreviewActivity.applyTextColor to the time, date
 * and percent labels in that order, so all three preview labels get the same color.
 */
package com.se.apps.ui.preview

import com.se.apps.data.model.ColorModel
import com.se.apps.databinding.ActivityPreviewBinding

/** Applies a selected text color to time, date, and percent labels. */
internal class ColorSelectionApplier(
    private val activity: PreviewActivity,
    private val binding: ActivityPreviewBinding,
) : (@JvmSuppressWildcards ColorModel) -> Unit {
    override fun invoke(model: ColorModel) {
        PreviewActivity.applyTextColor(activity, binding.lblTime, model)
        PreviewActivity.applyTextColor(activity, binding.lblDate, model)
        PreviewActivity.applyTextColor(activity, binding.lblPercent, model)
    }
}
