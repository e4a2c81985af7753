/*
 * Applies the chosen FontModel's fontId to the time, date and percent labels. It also stores the
 * model's fontName in the activity's selectedFontName, so the activity knows the name of the font
 * now shown.
 */
package com.se.apps.ui.preview

import com.se.apps.data.model.FontModel
import com.se.apps.databinding.ActivityPreviewBinding
import com.se.apps.util.extension.setTextFont

/** Applies a selected font to time, date, and percent labels. */
internal class FontSelectionApplier(
    private val activity: PreviewActivity,
    private val binding: ActivityPreviewBinding,
) : (@JvmSuppressWildcards FontModel) -> Unit {
    override fun invoke(model: FontModel) {
        binding.lblTime.setTextFont(model.fontId)
        activity.selectedFontName = model.fontName
        binding.lblDate.setTextFont(model.fontId)
        binding.lblPercent.setTextFont(model.fontId)
    }
}
