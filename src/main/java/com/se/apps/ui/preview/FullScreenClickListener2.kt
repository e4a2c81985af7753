package com.se.apps.ui.preview

import android.view.View

/**
 * Click handler that also toggles full-screen mode.
 */
class FullScreenClickListener2(
    private val activity: PreviewActivity
) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.toggleFullScreen()
    }
}
