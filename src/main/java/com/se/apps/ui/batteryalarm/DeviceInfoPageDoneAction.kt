/*
 * Completion callback on the direct path; it only reloads an interstitial.
 */
package com.se.apps.ui.batteryalarm

class DeviceInfoPageDoneAction(private val activity: BatteryAlarmActivity) : () -> Unit {
    override fun invoke() {
        activity.loadInterstitialAd()
    }
}
