/*
 * On any broadcast, whatever its action, enqueues the periodic work instead of starting the
 * service directly; a null context skips it.
 */
package com.se.apps.ui.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.se.apps.util.extension.enqueuePeriodicWork

class RestarterReceiver : BroadcastReceiver() {
    /**
     * Enqueue worker.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null) {
            context.enqueuePeriodicWork()
        }
    }
}
