/*
 * Reports home-key and recent-apps presses by listening for the system close-dialogs broadcast and
 * reading its reason extra. startWatch registers the inner receiver on the given context, and
 * stopWatch unregisters it. The receiver calls whichever listener was last set through
 * setOnHomePressedListener.
 */
package com.se.apps.ui.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class HomeWatcher(private val context: Context) {
    interface OnHomePressedListener {
        fun onHomePressed()
        fun onRecentAppsPressed()
    }

    /**
     * Null until a listener is set; events that arrive before then are dropped.
     */
    private var listener: OnHomePressedListener? = null
    private val receiver = InnerReceiver()

    fun setOnHomePressedListener(listener: OnHomePressedListener) {
        this.listener = listener
    }

    fun startWatch() {
        context.registerReceiver(receiver, HomeWatcherIntentFilter().invoke())
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * swallowed so stopWatch can run before startWatch or twice.
     */
    fun stopWatch() {
        try {
            context.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
        }
    }

    inner class InnerReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The system names why it closes its dialogs: "homekey" or "recentapps".
            if (intent != null &&
                intent.action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS &&
                intent.getStringExtra("reason") != null
            ) {
                when (intent.getStringExtra("reason")) {
                    "homekey" -> listener?.onHomePressed()
                    "recentapps" -> listener?.onRecentAppsPressed()
                }
            }
        }
    }
}
