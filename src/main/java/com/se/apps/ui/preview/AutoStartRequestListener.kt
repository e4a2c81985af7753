/*
 * Opens the device's auto-start settings screen when one is available, then records that the
 * request was made and shows the permission guide. A failed launch is only printed, so the flags,
 * the stored preference and the guide still follow.
 */
package com.se.apps.ui.preview

import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication
import com.se.apps.util.SharedPreferencesUtil

class AutoStartRequestListener(
    private val activity: PreviewActivity
) : () -> Unit {
    override fun invoke() {
        CommonUtil.getAutoStartIntent(activity)?.let {
            try {
                activity.startActivity(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // pendingPermissionCheck asks the activity to recheck permissions later, and the stored
        // key records that auto-start was requested even if no settings screen existed.
        MyApplication.instance.apply {
            adsConfigModel.isOpeningExternalApp = true
            activity.pendingPermissionCheck = true
            SharedPreferencesUtil.putPreference(
                preferences = sharedPreferences,
                key = "has_requested_auto_start_permission",
                value = true
            )
        }
        activity.showPermissionGuide()
    }
}
