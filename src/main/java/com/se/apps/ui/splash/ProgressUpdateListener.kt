/*
 * Copies each animated value into the progress bar. When the bar reaches its max, it marks the ad
 * callback as done and either shows the interstitial, if one is loaded and the activity is not
 * paused, or moves to the next screen and finishes the splash.
 */
package com.se.apps.ui.splash

import android.animation.ValueAnimator

class ProgressUpdateListener(private val activity: SplashActivity) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val progress = animation.animatedValue as Int
        activity.binding.progressBar.progress = progress
        // Compares the bar's stored progress, which ProgressBar clamps to max, rather than the raw
        // animated value.
        if (activity.binding.progressBar.progress == activity.binding.progressBar.max) {
            activity.interAdCallbackDone = true
            if (activity.interAdLoaded && !activity.isPaused) {
                showInterAd()
            } else {
                nextScreen()
            }
        }
    }

    private fun showInterAd() {
        activity.showInterAd()
    }

    private fun nextScreen() {
        activity.navigateNext()
        activity.finish()
    }
}
