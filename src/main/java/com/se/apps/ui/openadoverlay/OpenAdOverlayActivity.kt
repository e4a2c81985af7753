/*
 * Hosts a full-screen overlay that asks the shared ads manager to show the resume ad when started
 * with the foreground-resume event, and changes its background through the three callbacks it
 * passes. initView reads the event from the intent extras before the comparison, so eventName is
 * set by then. A missing or different event leaves the overlay open with no ad request and no
 * finish call.
 */
package com.se.apps.ui.openadoverlay

import android.os.Bundle
import android.widget.FrameLayout

import com.battery.charginganimation.funcharger.R
import com.se.apps.databinding.ActivityOpenAdOverlayBinding
import com.se.apps.ui.base.BaseActivity
import com.se.apps.util.MyApplication

class OpenAdOverlayActivity :
    BaseActivity<OpenAdOverlayView, OpenAdOverlayPresenterImp, ActivityOpenAdOverlayBinding>(),
    OpenAdOverlayView {

    private var eventName:String?=null

    override fun createBinding(): ActivityOpenAdOverlayBinding {
        // The same FrameLayout is passed for both binding arguments, so no separate child view is
        // looked up.
        val view = layoutInflater.inflate(R.layout.activity_open_ad_overlay, null, false) as FrameLayout
        return ActivityOpenAdOverlayBinding(view, view)
    }

    companion object {

    }

    override fun initView() {
        intent?.extras?.let {
            if (it.containsKey("param_event")) eventName = it.getString("param_event")
        }

        // Only show the app-open ad when the app comes back to the foreground
        if(eventName=="app_foreground_resume"){
            val adsManager = MyApplication.instance.adsManager
            // In the order passed, the first and third callbacks make the background transparent
            // and the second sets bgMain. Only the third closes the activity.
            adsManager.showOpenResumeAd(getActivity(),{
                binding.overlayContainer.setBackgroundResource(R.color.transparent)
            },{
                binding.overlayContainer.setBackgroundResource(R.color.bgMain)
            },{
                binding.overlayContainer.setBackgroundResource(R.color.transparent)
                finish()
            })
        }
    }

    override fun createPresenter(): OpenAdOverlayPresenterImp {
        return OpenAdOverlayPresenterImp(this)
    }

    override fun createView() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
