package com.se.apps.ui.preview

import com.airbnb.lottie.LottieAnimationView
import com.se.apps.util.extension.hide

/** Stops a running animation, then hides the Lottie view. */
internal class FullScreenHider(private val view: LottieAnimationView) : () -> Unit {
    override fun invoke() {
        // The view is hidden whether or not it was animating.
        if (view.isAnimating) {
            view.pauseAnimation()
            view.cancelAnimation()
        }
        view.hide()
    }
}
