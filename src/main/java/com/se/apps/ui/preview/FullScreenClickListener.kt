/*
 * Click callback that toggles the preview's full-screen mode.
 */
package com.se.apps.ui.preview

import android.view.View

class FullScreenClickListener(
    private val activity: PreviewActivity
) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.toggleFullScreen()
    }
}
