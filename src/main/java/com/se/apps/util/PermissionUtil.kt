/*
 * Gathers Android permission and platform checks: a runtime-permission check that can start a
 * request through a supplied launcher, SDK version gates, and a battery-optimization query.
 */
package com.se.apps.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

object PermissionUtil {
    fun checkOrRequestPermissions(
        activityOrFragment: Any?,
        perms: Array<String>,
        launcher: ActivityResultLauncher<Array<String>>?
    ): Boolean {
        // Stays true only if every permission checked is granted; the loop stops at the first
        // denied one.
        var granted = true
        run loop@{
            perms.forEach {
                granted = if (activityOrFragment is AppCompatActivity) {
                    (ContextCompat.checkSelfPermission(
                        activityOrFragment,
                        it
                    ) == PackageManager.PERMISSION_GRANTED)
                } else if (activityOrFragment is Fragment) {
                    (ContextCompat.checkSelfPermission(
                        activityOrFragment.requireContext(),
                        it
                    ) == PackageManager.PERMISSION_GRANTED)
                } else {
                    // A caller that is neither an AppCompatActivity nor a Fragment counts as
                    // granted, so nothing is requested.
                    true
                }
                if (!granted) return@loop
            }
        }
        if (!granted && launcher != null && (activityOrFragment is AppCompatActivity || activityOrFragment is Fragment)) {
            // Requests the whole array, not just the denied permission; the answer arrives later
            // through the launcher's callback.
            launcher.launch(perms)
        }
        // Reports the state before any request, so false means a request may be pending rather
        // than refused.
        return granted
    }

    fun isAndroidNougatOrLater(): Boolean {
        // N is API level 24; TIRAMISU below is API level 33.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }

    fun isAndroid13OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }

    fun isIgnoringBatteryOptimizations(ctx: Context): Boolean {
        // Asks PowerManager about the fixed package string rather than ctx's own package.
        return (ctx.getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(
            "com.battery.charginganimation.funcharger"
        )
    }
}
