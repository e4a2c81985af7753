/*
 * Schedules a new instance of itself through presenter.delayBeforeDoSomething(150) for as long as
 * canDrawOverlays is false. Once the permission is seen, it restarts the preview with setFlag only
 * if an animation or photo model is loaded.
 */
package com.se.apps.ui.preview

import android.provider.Settings

/**
 * Check overlay permission, re-checking after a delay until it is granted
 */

class CheckOverlayPermissionListener(
    private val activity: PreviewActivity
) : () -> Unit {
    override fun invoke() {
        if (Settings.canDrawOverlays(activity)) {
            if (activity.animModel != null || activity.photoModel != null) {
                PreviewActivity.start(
                    context = activity,
                    setFlag = true
                )
            }
        } else {
            activity.presenter.delayBeforeDoSomething(
                150,
                function = CheckOverlayPermissionListener(activity)
            )
        }
    }
}
