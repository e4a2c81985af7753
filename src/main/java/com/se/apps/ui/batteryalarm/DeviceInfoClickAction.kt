/*
 * Opens DeviceInfoActivity from the alarm screen, routing the settings interstitial one of two
 * ways depending on whether a usable ad is ready.
 */
package com.se.apps.ui.batteryalarm

import android.content.Intent

import com.se.apps.ui.deviceinfo.DeviceInfoActivity
import com.se.apps.util.AdsManager
import com.se.apps.util.MyApplication

class DeviceInfoClickAction(private val activity: BatteryAlarmActivity) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val manager = MyApplication.instance.adsManager
        // The interstitial is looked up under the alarm-settings key.
        val model = manager.getInterAdModel(manager.alarmSettingsKey)
        // Open the page directly unless a fresh interstitial is ready, its interval has passed
        // and the user has no subscription
        if (model == null || model.ad == null
            || AdsManager.isInterAdStale(
                model.loadTime
            ) || !AdsManager.isInterAdIntervalElapsed() || MyApplication.instance.appSettingsModel.currentSubPlan != null
        ) {
            // The page opens first, then the interstitial is requested anyway, and
            // DeviceInfoPageDoneAction reloads an ad when that finishes.
            activity.startActivity(
                Intent(
                    activity,
                    DeviceInfoActivity::class.java
                )
            )
            MyApplication.instance.adsManager.showInterAdAlarmSettings(activity,
                DeviceInfoPageDoneAction(activity)
            )
        } else {
            // When a fresh ad is ready, the page opens only after the loading dialog, through
            // DeviceInfoPageAction.
            val presenter: BatteryAlarmPresenterImp = activity.presenter
            presenter.showLoadingAdDialog(
                DeviceInfoPageAction(activity)
            )
        }
    }
}
