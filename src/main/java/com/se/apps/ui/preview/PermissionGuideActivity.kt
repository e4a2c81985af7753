/*
 * Activity that shows a permission guide and closes when its OK button is pressed. On Android O
 * and later, the guide layout is added directly to the window manager as a full-screen transparent
 * window. On older versions it is simply the activity's content. dismissGuide removes that window
 * view if it is there and then finishes. onDestroy removes the view again only if it is still
 * attached.
 */
package com.se.apps.ui.preview

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.battery.charginganimation.funcharger.R
import com.se.apps.util.extension.setOnSafeClickListener

class PermissionGuideActivity : AppCompatActivity() {

    /**
     * Inflated on first use. Before O it is first read in onDestroy, which creates an unattached
     * view, so nothing is removed there.
     */
    private val guideLayout: View by lazy {
        val inflater = LayoutInflater.from(this)
        inflater.inflate(R.layout.activity_permission_guide, null)
    }

    fun dismissGuide() {
        if (Build.VERSION.SDK_INT >= VERSION_CODES.O)
            try {
                // Throws if the view was never added, such as after addView failed below. The
                // exception is caught so finish still runs.
                windowManager.removeView(guideLayout)
            } catch (ex :Exception) {
                ex.printStackTrace()
            }
        this.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= VERSION_CODES.O) {

            val LAYOUT_FLAG = if (Build.VERSION.SDK_INT >= VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }

            try {
                // FLAG_NOT_TOUCH_MODAL passes touches outside the guide to windows behind it.
                // FLAG_WATCH_OUTSIDE_TOUCH reports them as ACTION_OUTSIDE to
                // PermissionGuideTouchListener.
                val params = WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    LAYOUT_FLAG,
                    (WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL),
                    PixelFormat.TRANSPARENT
                )
                //Specify the view position
                params.gravity = Gravity.TOP
                windowManager.addView(guideLayout, params)

                val okButton = guideLayout.findViewById<View>(R.id.btn_ok)
                okButton.setOnSafeClickListener {
                    dismissGuide()
                }
                guideLayout.setOnTouchListener(PermissionGuideTouchListener(this))
                // Success returns here, so only a failed addView falls through to dismissGuide.
                return
            } catch (ex :Exception) {
                ex.printStackTrace()
            }
            dismissGuide()
        } else {
            setContentView(R.layout.activity_permission_guide)
            val okButton = findViewById<View>(R.id.btn_ok)
            okButton.setOnSafeClickListener {
                dismissGuide()
            }
        }
    }

    override fun onDestroy() {
        // A guide still in the window manager when the activity goes would otherwise leak.
        if (guideLayout.isAttachedToWindow) windowManager.removeView(guideLayout)
        super.onDestroy()
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}
