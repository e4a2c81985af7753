/*
 * Click callback that starts the preview activity's apply animation for any view.
 */
package com.se.apps.ui.preview

import android.view.View

class ApplyAnimationListener(
    private val activity: PreviewActivity
) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.applyAnimation()
    }
}
