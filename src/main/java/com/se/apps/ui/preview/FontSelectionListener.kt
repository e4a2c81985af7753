/*
 * Click callback that toggles the preview's font selection, whichever view is clicked.
 */
package com.se.apps.ui.preview

import android.view.View

class FontSelectionListener(
    private val activity: PreviewActivity
) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.toggleFontSelection()
    }
}
