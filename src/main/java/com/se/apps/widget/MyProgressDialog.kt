/*
 * A full-screen, untitled dialog with a transparent background that shows the progress layout,
 * plus a helper that schedules a delayed action on the main thread.
 */
package com.se.apps.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Window
import com.battery.charginganimation.funcharger.R

class MyProgressDialog(ctx: Context) : Dialog(ctx, R.style.Dialog_FullScreen) {
    private var pendingRunnable: Runnable? = null
    private var handler: Handler? = null

    companion object {
        @JvmStatic
        fun postDismiss(progressDialog: MyProgressDialog, delay: Long, action: () -> Unit) {
            progressDialog.window?.setBackgroundDrawableResource(R.color.colorPrimary)
            // Cancels an action still pending from an earlier call: with delays of 1000 and then
            // 500, only the second action runs.
            progressDialog.pendingRunnable?.let { progressDialog.handler?.removeCallbacks(it) }

            Handler(Looper.getMainLooper()).let {
                val runnable = Runnable { action() }
                it.postDelayed(runnable, delay)
                // Stored so the next call can cancel this runnable.
                progressDialog.handler = it
                progressDialog.pendingRunnable = runnable
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(R.color.transparent)
        setContentView(R.layout.layout_progressbar)
    }
}
