/*
 * Completion callback on the deferred path: it dismisses the presenter's progress dialog, then
 * reloads an interstitial.
 */
package com.se.apps.ui.batteryalarm

class DeviceInfoPageFinishAction(private val activity: BatteryAlarmActivity) : () -> Unit {
    override fun invoke() {
        val presenter: BatteryAlarmPresenterImp = activity.presenter
        presenter.dismissProgressDialog()
        activity.loadInterstitialAd()
    }
}
