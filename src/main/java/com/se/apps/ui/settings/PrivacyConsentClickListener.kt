/*
 * Settings click handler; the form's dismissal goes to ConsentDismissListener, built with this
 * activity and a null second argument.
 */
package com.se.apps.ui.settings

import android.view.View
import com.google.android.ump.UserMessagingPlatform
import com.se.apps.util.extension.ConsentDismissListener

/** Shows the consent SDK's privacy options form. */
internal class PrivacyConsentClickListener(private val activity: SettingsActivity) : Function1<View, Unit> {
    override fun invoke(view: View) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, ConsentDismissListener(activity, null))
    }
}
