package com.se.apps.ui.settings

import android.view.View
import com.se.apps.ui.language.LanguageActivity
import com.se.apps.util.extension.launchActivity

/** Opens the language list; its "change_language" event relabels this screen. */
internal class ChangeLanguageClickListener(private val activity: SettingsActivity) : Function1<View, Unit> {
    override fun invoke(view: View) {
        activity.launchActivity(LanguageActivity::class.java)
    }
}
