package com.se.apps.ui.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class HomeWatcher() {
    interface OnHomePressedListener

    inner class InnerReceiver : BroadcastReceiver() {
        /**
         * A null intent, or any other action, is ignored.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            // Fails when a close-system-dialogs broadcast carries an extra under the null key.
            if (intent != null &&
                intent.action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS &&
                intent.getStringExtra(null) != null
            ) {
                throw NullPointerException()
            }
        }
    }
}
