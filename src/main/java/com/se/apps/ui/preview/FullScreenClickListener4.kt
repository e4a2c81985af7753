package com.se.apps.ui.preview

import android.view.View

/**
 * Click handler that toggles full-screen mode as well.
 */
class FullScreenClickListener4(
    private val activity: PreviewActivity
) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.toggleFullScreen()
    }
}
