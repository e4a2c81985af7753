/*
 * Animates the splash progress bar linearly from 0 to its pixel width over a duration chosen from
 * settings and connectivity. Per-frame handling is left to ProgressUpdateListener. The animator
 * and a started flag are stored on the activity.
 */
package com.se.apps.ui.splash

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import com.se.apps.util.MyApplication
import com.se.apps.util.extension.isNetworkConnected

class ProgressAnimationStarter(private val activity: SplashActivity) : Runnable {

    override fun run() {
        // A set currentSubPlan caps the wait at 2 s. Online, it is 20 s with countAppOpened 0 and
        // 15 s otherwise. Offline, it is 6 s.
        val maxDuration = if (MyApplication.getInstance().appSettingsModel.currentSubPlan != null) {
            2000L
        } else if (activity.isNetworkConnected()) {
            if (MyApplication.getInstance().appSettingsModel.countAppOpened == 0) 20000L else 15000L
        } else {
            6000L
        }
        // Using the bar width as max gives one step per pixel; a bar not yet laid out has width 0,
        // so the animation runs from 0 to 0.
        val maxProgress = activity.binding.progressBar.width
        activity.binding.progressBar.max = maxProgress
        val valueAnimator = ValueAnimator.ofInt(0, maxProgress)
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.startDelay = 0L
        valueAnimator.duration = maxDuration
        valueAnimator.addUpdateListener(ProgressUpdateListener(activity))
        valueAnimator.start()
        activity.animatorStarted = true
        activity.animator = valueAnimator
    }
}
