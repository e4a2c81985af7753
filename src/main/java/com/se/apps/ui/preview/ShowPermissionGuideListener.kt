/*
 * Starts PermissionGuideActivity from the preview activity with no extras or flags.
 */
package com.se.apps.ui.preview

import android.content.Intent

class ShowPermissionGuideListener(
    private val activity: PreviewActivity
) : () -> Unit {
    override fun invoke() {
        activity.startActivity(
            Intent(
                activity,
                PermissionGuideActivity::class.java
            )
        )
    }
}
