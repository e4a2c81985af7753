/*
 * Click handler for the settings update row, run before the store opens.
 */
package com.se.apps.ui.settings

import android.view.View
import com.se.apps.databinding.ActivitySettingsBinding
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication
import com.se.apps.util.extension.hide

/** Opens this app's store page and clears the new-version dot. */
internal class CheckUpdateClickListener(
    private val binding: ActivitySettingsBinding,
    private val activity: SettingsActivity
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        // Set before rateApp, so the flag is already true when the store takes over.
        MyApplication.getInstance().adsConfigModel.isOpeningExternalApp = true
        CommonUtil.rateApp(activity)
        // The dot is hidden even when no store page could be opened.
        binding.vwNewVersion.hide()
    }
}
