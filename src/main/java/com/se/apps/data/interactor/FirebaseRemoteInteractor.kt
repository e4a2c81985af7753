package com.se.apps.data.interactor

import android.content.Context
import androidx.media3.exoplayer.analytics.j
import androidx.media3.exoplayer.analytics.l
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.concurrent.FirebaseExecutors
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.RemoteConfigComponent
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.se.apps.ui.base.BaseActivity

class FirebaseRemoteInteractor(ctx: Context) : BaseInteractor(ctx) {

    /**
     * The config is built on first access. 12 * 3600 = 43200 seconds, so a fetch within twelve
     * hours of the last successful one returns the cached values.
     */
    @JvmField
    val remoteConfigLazy = lazy {
        val config = FirebaseApp.getInstance().get(RemoteConfigComponent::class.java).b()
        val settingsBuilder = FirebaseRemoteConfigSettings.Builder().apply {
            minimumFetchIntervalInSeconds = 12 * 3600L
        }
        val settings = FirebaseRemoteConfigSettings(settingsBuilder)
        Tasks.c(com.google.common.util.concurrent.a_2(config, 3, settings), config.b)
        config
    }

    @JvmField
    val context = ctx

    fun fetchRemoteConfig(
        activity: BaseActivity,
        onComplete: () -> Unit,
    ) {
        val config = remoteConfigLazy.value
        val fetchHandler = config.e
        val metadataClient = fetchHandler.h
        // Fetch using the stored minimum fetch interval, falling back to the handler's default.
        val defaultFetchInterval = ConfigFetchHandler.j
        val minimumFetchInterval = metadataClient.a.getLong(
            "minimum_fetch_interval_in_seconds",
            defaultFetchInterval,
        )
        // The map is copied, so adding the fetch-type header leaves the handler's own header map
        // unchanged.
        val headers = HashMap(fetchHandler.i)
        headers["X-Firebase-RC-Fetch-Type"] = "BASE/1"
        val installationTask = fetchHandler.f.b()
        installationTask.m(fetchHandler.c, l(fetchHandler, minimumFetchInterval, headers))
            .t(FirebaseExecutors.a(), j(18))
            .t(config.b, com.google.firebase.remoteconfig.a_2(config))
            .d(activity, RemoteConfigApplier(activity, this, onComplete))
            .a(j(20))
            .f(j(21))
    }
}
