/*
 * A bottom sheet shown when leaving, built from dialog_exit_app in onCreate. loadAd asks
 * AdsManager to load the exit native ad into the sheet's container. It arms a 300 ms hide while
 * loading, and on load it either fills the container or hides it. The back key and the exit button
 * do the same cleanup: both destroy the native ad stored under exitKey and then call onExit.
 * loadAd reads the lateinit container, so it must run after onCreate has set it, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package com.se.apps.ui.main

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.battery.charginganimation.funcharger.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.se.apps.ui.base.BaseActivity
import com.se.apps.util.AdsManager
import com.se.apps.util.MyApplication
import com.se.apps.util.extension.hide
import com.se.apps.util.extension.setOnSafeClickListener

class DialogExitApp(ctx: BaseActivity<*, *, *>, private val onExit: () -> Unit) : BottomSheetDialog(
    ctx,
    R.style.BottomSheetDialogTheme
) {
    private val activity: AppCompatActivity = ctx
    private lateinit var layoutNativeAdExit: FrameLayout
    private lateinit var btnExit: TextView

    private var handler: Handler? = null
    private var hideRunnable: Runnable? = null

    /**
     * Cancels any pending hide so it cannot run after the sheet is gone, then releases the exit ad
     * before handing control to onExit.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        hideRunnable?.let { handler?.removeCallbacks(it) }
        MyApplication.getInstance().adsManager.run { destroyNativeAd(exitKey) }
        onExit.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_exit_app, null)
        layoutNativeAdExit = view.findViewById(R.id.layout_native_ad_exit)
        btnExit = view.findViewById(R.id.btn_exit)
        setContentView(view)
        btnExit.setOnSafeClickListener {
            // Dismisses only if still showing, then does the same ad release and onExit call as
            // the back key.
            if (isShowing) dismiss()
            MyApplication.getInstance().adsManager.run { destroyNativeAd(exitKey) }
            onExit.invoke()
        }
    }

    /**
     * Drops a queued hide before detaching, so the runnable never touches the container after the
     * window is gone.
     */
    override fun onDetachedFromWindow() {
        hideRunnable?.let { handler?.removeCallbacks(it) }
        super.onDetachedFromWindow()
    }

    fun loadAd() {
        val adsManager = MyApplication.getInstance().adsManager
        // The handler and hide runnable are created on the first loading callback and reused.
        // removeCallbacks before postDelayed keeps at most one hide pending, re-armed 300 ms after
        // the latest loading call.
        adsManager.loadNativeAdExit(
            activity = activity,
            container = layoutNativeAdExit,
            onNativeLoading = {
                if (handler == null) handler = Handler(activity.mainLooper)
                if (hideRunnable == null) hideRunnable = Runnable {
                    if (!activity.isFinishing) {
                        layoutNativeAdExit.hide()
                    }
                }
                handler?.removeCallbacks(hideRunnable!!)
                handler?.postDelayed(hideRunnable!!, 300)
            },
            onNativeLoaded = {
                MyApplication.getInstance().adsManager.run {
                    val frameLayout = layoutNativeAdExit
                    val nativeAdModel = getNativeAdModel(exitKey)
                    // The ad is taken only while the activity is neither finishing nor destroyed;
                    // otherwise nativeAd is null and the else branch hides the container.
                    val nativeAd = if (!activity.isFinishing && !activity.isDestroyed) nativeAdModel?.nativeAd else null
                    if (nativeAdModel != null && nativeAd != null) {
                        // A loaded ad is kept hidden once it is stale.
                        if (AdsManager.isNativeAdStale(nativeAdModel.loadTime)) {
                            frameLayout.hide()
                        } else {
                            // Fills the container using the layout_native_ad_exit layout.
                            AdsManager.populateUnifiedNativeAdView(nativeAd, frameLayout, R.layout.layout_native_ad_exit)
                        }
                    } else {
                        // Also covers a missing model or an ad dropped because the activity was
                        // closing.
                        frameLayout.hide()
                    }
                }
            }
        )
    }
}
