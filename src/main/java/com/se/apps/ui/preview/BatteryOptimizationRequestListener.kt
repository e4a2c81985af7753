/*
 * Sends the user to the system prompt that exempts the app from battery optimization, but only
 * while the app is not exempt yet. It then flags a pending permission check and marks an external
 * app as opening. If the exemption is already in place, nothing happens.
 */
package com.se.apps.ui.preview

import android.content.Intent
import android.net.Uri
import android.provider.Settings

import com.se.apps.util.MyApplication
import com.se.apps.util.PermissionUtil

class BatteryOptimizationRequestListener(
    private val activity: PreviewActivity
) : () -> Unit {
    override fun invoke() {
        if (!PermissionUtil.isIgnoringBatteryOptimizations(activity)) {
            val launcher = activity.batteryOptimizationLauncher
            if (!PermissionUtil.isIgnoringBatteryOptimizations(activity)) {
                // Asks the system to exempt this package from battery optimization; the result
                // returns through batteryOptimizationLauncher.
                val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                // The data URI names the package the system prompt should exempt.
                intent.data = Uri.parse("package:com.battery.charginganimation.funcharger")
                launcher.launch(intent)
            }
            // Set after the launch is called, so the activity sees the pending check as soon as
            // control returns.
            activity.pendingPermissionCheck = true
            MyApplication.instance.adsConfigModel.isOpeningExternalApp = true
        }
    }
}
