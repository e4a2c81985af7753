/*
 * Animator listener that hides the view once an animation ends with the view fully transparent.
 * Animations that end at any other alpha leave the view as it is.
 */
package com.se.apps.ui.preview

import android.animation.Animator
import android.view.View
import android.view.ViewGroup

import com.se.apps.util.extension.hide

class PlayAnimListener(
    view: ViewGroup
) : Animator.AnimatorListener {

    private val view: View = view

    override fun onAnimationStart(animation: Animator) {}

    /**
     * Only an exact alpha of 0 counts, so a fade stopped partway keeps the view shown.
     */
    override fun onAnimationEnd(animation: Animator) {
        if (view.alpha == 0f) view.hide()
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
