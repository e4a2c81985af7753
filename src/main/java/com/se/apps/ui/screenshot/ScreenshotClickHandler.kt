/*
 * Saves the shown frame as a PNG named after the model id. For dotlottie it draws the Lottie view
 * into a bitmap and saves it on the calling thread. Otherwise it asks PixelCopy to copy the video
 * surface, and the save happens in PixelCopyListener's callback on a separate HandlerThread.
 */
package com.se.apps.ui.screenshot

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.HandlerThread
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.View
import com.se.apps.data.model.AnimModel
import com.se.apps.databinding.ActivityScreenshotBinding

class ScreenshotClickHandler(private val activity: ScreenshotActivity, private val binding: ActivityScreenshotBinding, private val animModel: AnimModel) : (View) -> Unit {
    override fun invoke(v: View) {
        // The type is read from the activity's model, while the file name comes from the id of the
        // model passed in.
        val isDotLottie = activity.animModel?.let { animModel ->
            animModel.type == "dotlottie"
        } ?: false
        if (isDotLottie) {
            val bitmap = Bitmap.createBitmap(binding.ltAnim.width, binding.ltAnim.height, Bitmap.Config.ARGB_8888).apply {
                binding.ltAnim.draw(Canvas(this))
            }
            // A null id throws NullPointerException here, before anything is written.
            ScreenshotActivity.saveBitmap(activity, bitmap, animModel.id!!)
        } else {
            val videoSurfaceView = activity.binding.videoView.videoSurfaceView as SurfaceView
            val listener = { bitmap: Bitmap? ->
                bitmap?.let {
                    ScreenshotActivity.saveBitmap(activity, bitmap, animModel.id!!)
                }
                Unit
            }
            val bitmap = Bitmap.createBitmap(videoSurfaceView.width, videoSurfaceView.height, Bitmap.Config.ARGB_8888)
            // The PixelCopy result arrives on this dedicated thread; PixelCopyListener quits it
            // when the copy finishes, and a failed request quits it below.
            val handlerThread = HandlerThread("PixelCopier").apply { start() }
            try {
                PixelCopy.request(videoSurfaceView, bitmap, PixelCopyListener(listener, bitmap, handlerThread), Handler(handlerThread.looper))
            } catch (e: IllegalArgumentException) {
                handlerThread.quitSafely()
                listener(null)
                e.printStackTrace()
            }
        }
    }
}
