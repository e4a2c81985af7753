/*
 * Deferred step after the loading-ad dialog: it dismisses the presenter's progress dialog before
 * the settings interstitial shows, and InterAdSettingsFinishAction reloads an ad when it finishes.
 */
package com.se.apps.ui.batteryalarm

import com.se.apps.util.MyApplication

class InterAdSettingsAction(private val activity: BatteryAlarmActivity) : () -> Unit {
    override fun invoke() {
        val presenter: BatteryAlarmPresenterImp = activity.presenter
        presenter.dismissProgressDialog()
        MyApplication.instance.adsManager.showInterAdAlarmSettings(activity,
            InterAdSettingsFinishAction(activity)
        )
    }
}
