/*
 * Handles the return from the battery-optimization prompt. It refreshes the dialog's unrestricted
 * state and, the first time all required permissions are held, closes the permission dialog and
 * moves on to the animation.
 */
package com.se.apps.ui.preview

import android.Manifest.permission.POST_NOTIFICATIONS

import com.se.apps.util.PermissionUtil

class BatteryOptimizationResultListener(
    private val activity: PreviewActivity
) : () -> Unit {
    override fun invoke() {
        activity.permissionDialog.updateUnrestrictedState()

        // permissionChecked keeps this block from running again once it has been set.
        if (activity.hasRequiredPermissions() && !activity.permissionChecked) {
            if (activity.permissionDialog.isShowing) {
                activity.permissionDialog.dismiss()
            }
            // Below Android 13 the animation is applied directly; from 13 on, only when
            // checkOrRequestPermissions for POST_NOTIFICATIONS returns true.
            if (!PermissionUtil.isAndroid13OrLater()
                || PermissionUtil.checkOrRequestPermissions(
                    activity,
                    arrayOf(POST_NOTIFICATIONS),
                    activity.permissionLauncher
                )
            ) {
                activity.applyAnimation()
            }
            // Set even when the animation is not applied yet because the notification check
            // returned false.
            activity.permissionChecked = true
        }
    }
}
