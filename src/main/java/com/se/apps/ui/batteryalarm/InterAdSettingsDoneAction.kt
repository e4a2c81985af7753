/*
 * Completion callback that only reloads an interstitial.
 */
package com.se.apps.ui.batteryalarm

class InterAdSettingsDoneAction(private val activity: BatteryAlarmActivity) : () -> Unit {
    override fun invoke() {
        activity.loadInterstitialAd()
    }
}
