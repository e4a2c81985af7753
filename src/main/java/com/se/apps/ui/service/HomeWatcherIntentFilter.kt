/*
 * Builds the filter that HomeWatcher registers with; it matches only the close-system-dialogs
 * action.
 */
package com.se.apps.ui.service

import android.content.Intent
import android.content.IntentFilter

internal class HomeWatcherIntentFilter : () -> IntentFilter {
    override fun invoke(): IntentFilter =
        IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
}
