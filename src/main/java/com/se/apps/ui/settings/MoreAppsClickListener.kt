/*
 * Settings click handler that marks an external app opening in the ads config, then opens the
 * maker's store page through CommonUtil.openUrl.
 */
package com.se.apps.ui.settings

import android.view.View
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication

/** Opens the maker's page on the store. */
internal class MoreAppsClickListener(private val activity: SettingsActivity) : Function1<View, Unit> {
    override fun invoke(view: View) {
        MyApplication.getInstance().adsConfigModel.isOpeningExternalApp = true
        CommonUtil.openUrl(activity, "https://play.google.com/store/apps/developer?id=YOUR_DEVELOPER_NAME")
    }
}
