/*
 * Consumes every touch on the view it is attached to and dismisses the guide activity. Returning
 * true stops the event here.
 */
package com.se.apps.ui.preview

import android.view.MotionEvent
import android.view.View

/** Dismisses the permission guide on touch. */
class PermissionGuideTouchListener(private val activity: PermissionGuideActivity) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        activity.dismissGuide()
        return true
    }
}
