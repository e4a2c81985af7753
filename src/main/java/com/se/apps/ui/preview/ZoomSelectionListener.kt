/*
 * Click callback that toggles the preview's zoom selection.
 */
package com.se.apps.ui.preview

import android.view.View

class ZoomSelectionListener(
    private val activity: PreviewActivity
) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.toggleZoomSelection()
    }
}
