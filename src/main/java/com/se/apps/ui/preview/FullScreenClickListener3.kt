package com.se.apps.ui.preview

import android.view.View

/**
 * Another click handler that toggles full-screen mode.
 */
class FullScreenClickListener3(
    private val activity: PreviewActivity
) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.toggleFullScreen()
    }
}
