package com.se.apps.ui.settings

import android.view.View
import com.se.apps.databinding.ActivitySettingsBinding
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication
import com.se.apps.util.extension.hide

/**
 * Resets the stored consent, so the consent form is asked again at the next start, and hides the
 * button.
 */
internal class RevokeConsentClickListener(
    private val binding: ActivitySettingsBinding,
    private val activity: SettingsActivity
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        activity.consentInformation.reset()
        MyApplication.getInstance().appSettingsModel.hasConsentForm = false
        CommonUtil.saveAppSettings(activity, MyApplication.getInstance().appSettingsModel)
        binding.btnRevokeConsent.hide()
    }
}
