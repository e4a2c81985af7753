/*
 * On every touch, hides the soft keyboard through the given view's window insets controller,
 * skipping the hide if there is no controller, and returns false so the touched view still handles
 * the event.
 */
package com.se.apps.util

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class InsetsHidingTouchListener(private val view: View) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        ViewCompat.getWindowInsetsController(view)?.hide(WindowInsetsCompat.Type.ime())

        return false
    }
}
