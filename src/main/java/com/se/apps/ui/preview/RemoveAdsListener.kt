/*
 * Click callback that shows the premium toast to subscribers and opens the remove-ads screen for
 * everyone else.
 */
package com.se.apps.ui.preview

import android.view.View

import com.battery.charginganimation.funcharger.R
import com.se.apps.ui.removeads.RemoveAdsActivity
import com.se.apps.util.MyApplication
import com.se.apps.util.extension.showToast

class RemoveAdsListener(
    private val activity: PreviewActivity
) : (View) -> Unit {
    override fun invoke(it: View) {
        // Any non-null currentSubPlan counts as subscribed, whatever the plan is.
        if (MyApplication.instance.appSettingsModel.currentSubPlan != null)
            activity.showToast(R.string.premium, false)
        else RemoveAdsActivity.start(activity)
    }
}
