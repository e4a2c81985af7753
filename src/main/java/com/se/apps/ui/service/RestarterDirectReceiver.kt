/*
 * Starts RestarterService directly on any broadcast, without checking its action; a null context
 * is ignored.
 */
package com.se.apps.ui.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class RestarterDirectReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null) {
            RestarterService.start(context)
        }
    }
}
