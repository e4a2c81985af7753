/*
 * Takes a PixelCopy result and hands the filled bitmap to the callback only on success. It then
 * quits the handler thread the result arrived on, whether or not the copy succeeded.
 */
package com.se.apps.ui.screenshot

import android.graphics.Bitmap
import android.os.HandlerThread
import android.view.PixelCopy

class PixelCopyListener(private val callback: (Bitmap?) -> Unit, private val bitmap: Bitmap, private val handlerThread: HandlerThread) : PixelCopy.OnPixelCopyFinishedListener {
    override fun onPixelCopyFinished(copyResult: Int) {
        if (copyResult == PixelCopy.SUCCESS) {
            callback(bitmap)
        }
        handlerThread.quitSafely()
    }
}
