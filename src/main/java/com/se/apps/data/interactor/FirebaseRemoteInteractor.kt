/*
 * Creates Firebase Remote Config lazily on first access and runs fetch-and-activate, with the
 * result handled by RemoteConfigApplier.
 */
package com.se.apps.data.interactor

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.se.apps.ui.base.BaseActivity

class FirebaseRemoteInteractor(ctx: Context) : BaseInteractor(ctx) {

    val remoteConfig by lazy {
        val config = FirebaseRemoteConfig.getInstance()
        val settingsBuilder = FirebaseRemoteConfigSettings.Builder().apply {
            // 12 * 3600 = 43,200 seconds, so fetches within 12 hours reuse cached values.
            setMinimumFetchIntervalInSeconds(12 * 3600L)
        }
        val settings = settingsBuilder.build()
        config.setConfigSettingsAsync(settings)
        config
    }

    @JvmField
    val context = ctx

    fun fetchRemoteConfig(
        activity: BaseActivity<*, *, *>,
        onComplete: () -> Unit,
    ) {
        // The listener is scoped to the activity, so it is removed if the activity stops before
        // the task completes.
        remoteConfig.fetchAndActivate().addOnCompleteListener(activity, RemoteConfigApplier(activity, this, onComplete))
    }
}
