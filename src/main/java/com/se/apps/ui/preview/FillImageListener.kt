/*
 * Once the preview image has loaded, stops and hides the loading animation and enlarges the Lottie
 * view so that the image covers the full screen height. The scale is stored on the activity, and
 * when it enlarges the view it is also stored as videoScale.
 */
package com.se.apps.ui.preview

import android.graphics.drawable.Drawable

import com.airbnb.lottie.LottieAnimationView
import com.se.apps.util.MyApplication
import com.se.apps.util.extension.hide

class FillImageListener(
    private val activity: PreviewActivity,
    private val view: LottieAnimationView
) : (Drawable?) -> Unit {
    override fun invoke(drawable: Drawable?) {
        // A null drawable leaves the loading animation running and the view unscaled.
        if (drawable != null) {
            with(activity) { binding.ltLoading.pauseLottieAnimation() }
            with(activity) { binding.ltLoading.pauseDotLottie() }
            activity.binding.ltLoading.hide()

            val imageHeight = drawable.intrinsicHeight.toFloat()
            val myApplication = MyApplication.instance
            val appSettingsModel = myApplication.appSettingsModel
            val screenHeight =
                appSettingsModel.screenHeight + appSettingsModel.navigationBarHeight
            // Example: screen 2000 plus navigation bar 120 plus status bar 80, over an image 1100
            // tall, gives 2.0. The cap below holds any larger ratio at 2.
            var zoomScale = (screenHeight + appSettingsModel.statusBarHeight) / imageHeight
            zoomScale = if (zoomScale > 2f) 2f else zoomScale
            activity.zoomScale = zoomScale

            view.run {
                // Ratios of 1 or less never shrink the view, though zoomScale is still saved on
                // the activity.
                if (zoomScale > 1f) {
                    scaleX = zoomScale
                    scaleY = activity.zoomScale
                    activity.videoScale = activity.zoomScale
                }
            }
        }
    }
}
