/*
 * Ignores clicks that arrive within intervalMillis of the last accepted one.
 */
package com.se.apps.util

import android.os.SystemClock
import android.view.View

class SafeOnClickListener(
    private val intervalMillis: Long, private val action: (view: View) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastClickTime < intervalMillis) return
        lastClickTime = SystemClock.elapsedRealtime()
        // Perform the click action
        action.invoke(v)
    }

    companion object {
        /**
         * Shared by all instances, so with 500 ms, a click at 1000 blocks any view's click at
         * 1300.
         */
        private var lastClickTime: Long = 0
    }
}
