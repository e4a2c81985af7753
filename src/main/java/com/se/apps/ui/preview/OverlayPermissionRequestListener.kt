/*
 * While the app cannot draw overlays, sends the user to the system overlay settings, shows the
 * permission guide and starts the delayed polling in CheckOverlayPermissionListener. When overlays
 * are already allowed, it does nothing.
 */
package com.se.apps.ui.preview

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

import com.se.apps.util.MyApplication

class OverlayPermissionRequestListener(
    private val activity: PreviewActivity
) : () -> Unit {
    override fun invoke() {
        if (!Settings.canDrawOverlays(activity)) {
            val launcher = activity.settingsLauncher
            // From Android 10 (Q) the intent carries no package URI, while earlier versions get
            // one that names a single package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                launcher.launch(
                    Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        null
                    )
                )
            } else {
                val uri = Uri.parse("package:com.battery.charginganimation.funcharger")
                launcher.launch(
                    Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        uri
                    )
                )
            }
            // These flags tell the activity a check is pending and mark an external screen as
            // opening before the user leaves.
            activity.pendingPermissionCheck = true
            MyApplication.instance.adsConfigModel.isOpeningExternalApp = true
            activity.showPermissionGuide()

            // Polling starts right after the launch, so the preview can restart itself once the
            // permission is granted.
            activity.presenter.delayBeforeDoSomething(
                150,
                function = CheckOverlayPermissionListener(activity)
            )
        }
    }
}
