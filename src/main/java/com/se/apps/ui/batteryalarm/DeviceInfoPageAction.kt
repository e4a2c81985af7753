/*
 * Deferred step after the loading-ad dialog: it opens DeviceInfoActivity and then shows the
 * settings interstitial, with DeviceInfoPageFinishAction as its completion callback.
 */
package com.se.apps.ui.batteryalarm

import android.content.Intent

import com.se.apps.ui.deviceinfo.DeviceInfoActivity
import com.se.apps.util.MyApplication

class DeviceInfoPageAction(private val activity: BatteryAlarmActivity) : () -> Unit {
    override fun invoke() {
        activity.startActivity(
            Intent(
                activity,
                DeviceInfoActivity::class.java
            )
        )
        MyApplication.instance.adsManager.showInterAdAlarmSettings(activity,
            DeviceInfoPageFinishAction(activity)
        )
    }
}
