/*
 * Click callback that closes the preview activity, whichever view is clicked.
 */
package com.se.apps.ui.preview

import android.view.View

class FinishActivityListener(
    private val activity: PreviewActivity
) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.finish()
    }
}
