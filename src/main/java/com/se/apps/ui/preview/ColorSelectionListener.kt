/*
 * Click callback that toggles the preview's color selection.
 */
package com.se.apps.ui.preview

import android.view.View

class ColorSelectionListener(
    private val activity: PreviewActivity
) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.toggleColorSelection()
    }
}
