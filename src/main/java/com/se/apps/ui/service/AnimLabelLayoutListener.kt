/*
 * Global layout listener that reports a laid-out label to AnimActivity: mode 0 passes lblDate,
 * mode 1 lblPercentage, and any other mode lblTime.
 */
package com.se.apps.ui.service

import android.view.ViewTreeObserver

class AnimLabelLayoutListener(private val activity: AnimActivity, private val mode: Int) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        when (mode) {
            0 -> activity.onLabelLaidOut(activity.lblDate)
            1 -> activity.onLabelLaidOut(activity.lblPercentage)
            else -> activity.onLabelLaidOut(activity.lblTime)
        }
    }
}
