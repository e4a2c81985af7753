/*
 * Click listener that calls AnimActivity.handleClick; mode 0 and every other mode take the same
 * path.
 */
package com.se.apps.ui.service

import android.view.View

class AnimClickListener(private val activity: AnimActivity, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> activity.handleClick()
            else -> activity.handleClick()
        }
    }
}
