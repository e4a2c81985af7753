/*
 * Enqueues the periodic work when a boot-completed broadcast arrives, and accepts both the locked
 * (direct boot) action and the normal one; a null argument or any other action does nothing.
 */
package com.se.apps.ui.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.se.apps.util.extension.enqueuePeriodicWork

/**
 * Simple receiver which listens to:
 * 1. Device boot completed
 */
class BooterReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null &&
            intent != null &&
            (intent.action == Intent.ACTION_BOOT_COMPLETED || intent.action == Intent.ACTION_LOCKED_BOOT_COMPLETED)
        ) {
            context.enqueuePeriodicWork()
        }
    }
}
