/*
 * Broadcast receiver that enqueues the periodic work when this app's package has been replaced; a
 * null context or intent, or any other action, does nothing.
 */
package com.se.apps.ui.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.se.apps.util.extension.enqueuePeriodicWork

class AppUpdatedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null &&
            intent != null &&
            intent.action == Intent.ACTION_MY_PACKAGE_REPLACED
        ) {
            context.enqueuePeriodicWork()
        }
    }
}
