/*
 * Acts as the completion listener for a Boolean task and, when that task succeeds, copies values
 * from the remote config held by FirebaseRemoteInteractor into the shared models on MyApplication.
 * Ad settings come first: a region block list and the ads_enabled flag decide isAdsEnabled, then
 * three JSON payloads supply interstitial, native and banner unit ids plus timing limits. Next
 * come click limits, the language route, the navigation bar flag and the newest version code.
 * Finally using_cdn picks which pair of JSON catalogs fills pendingItems and wallpaper, and which
 * URL prefix their links get. isConfigLoaded is set only after all of this, and onFinished runs
 * whether or not the task succeeded.
 */
package com.se.apps.data.interactor

import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.se.apps.data.mapper.mapCategories
import com.se.apps.data.model.AnimModel
import com.se.apps.data.model.PhotoModel
import com.se.apps.data.model.WallpaperModel
import com.se.apps.data.response.AnimResponse
import com.se.apps.data.response.BannerAdResponse
import com.se.apps.data.response.InterstitialAdResponse
import com.se.apps.data.response.NativeAdResponse
import com.se.apps.data.response.WallpaperResponse
import com.se.apps.ui.base.BaseActivity
import com.se.apps.util.MyApplication
import com.se.apps.util.extension.getCountryCode

/**
 * onComplete reads remoteInteractor.remoteConfig directly, so the values applied are whatever that
 * object holds when the task completes.
 */
class RemoteConfigApplier(
    activity: BaseActivity<*, *, *>,
    val remoteInteractor: FirebaseRemoteInteractor,
    val onFinished: (() -> Unit)?,
) : OnCompleteListener<Boolean> {
    /**
     * Kept under the AppCompatActivity type; the only call made on it is getCountryCode.
     */
    val activity: AppCompatActivity = activity
    /**
     * Each write replaces a field on a shared model, so a second completion overwrites the results
     * of the first rather than merging with them.
     */
    override fun onComplete(task: Task<Boolean>) {
        // On failure every model keeps its previous values and isConfigLoaded is not set, but
        // onFinished still runs at the end.
        if (task.isSuccessful) {

            // The same model instance is mutated in place, so anything already holding it sees the
            // new values.
            val adsConfigModel = MyApplication.getInstance().adsConfigModel
            val remoteConfig = remoteInteractor.remoteConfig
            // Entries are lowercased but not trimmed; for example "VN,IN" becomes ["vn", "in"],
            // and a single code without a comma becomes a one-element list.
            val list = remoteConfig.getString("ads_disabled_by_region").run {
                if (this.contains(",")) {
                    this.lowercase().split(",")
                } else {
                    listOf(this.lowercase())
                }
            }
            val countryCode = activity.getCountryCode()
            // Ads need both the remote flag and a country not in the list: with ads_enabled true,
            // country "vn" and list ["vn", "in"], ads are off; a null or blank country code leaves
            // only the flag deciding. The match is exact, so only a lowercase country code can hit
            // a list entry.
            adsConfigModel.isAdsEnabled = remoteConfig.getBoolean("ads_enabled")
                    && (countryCode.isNullOrBlank() || !list.contains(countryCode))
            //interstitial
            val interstitialResponse = Gson().fromJson(
                remoteConfig.getString("ads_interstitial"),
                InterstitialAdResponse::class.java
            )

            // Slot values use the form "flag:value". "1:5" sets splashAdUnitId to "5". Any other flag,
            // or a string without ':', keeps the previous value. Parts after the second ':' are
            // ignored.
            interstitialResponse.splash?.takeIf { it.contains(":") }?.split(":")?.let {
                if (it[0] == "1") {
                    adsConfigModel.splashAdUnitId = it[1]
                }
            }
            interstitialResponse.clickAnimItem?.takeIf { it.contains(":") }?.split(":")?.let {
                if (it[0] == "1") {
                    adsConfigModel.clickAnimAdUnitId = it[1]
                }
            }
            interstitialResponse.alarmSettings?.takeIf { it.contains(":") }?.split(":")?.let {
                if (it[0] == "1") {
                    adsConfigModel.alarmSettingsAdUnitId = it[1]
                }
            }
            interstitialResponse.openResume?.takeIf { it.contains(":") }?.split(":")?.let {
                if (it[0] == "1") {
                    adsConfigModel.openAdResumeUnitId = it[1]
                }
            }
            // timeInterval is copied unchanged, preShowingTime is widened to Long, and a missing
            // maxNumberAdsPerSession falls back to 10.
            adsConfigModel.minAdIntervalSeconds = interstitialResponse.timeInterval
            adsConfigModel.interstitialPreShowingTime = interstitialResponse.preShowingTime.toLong()
            adsConfigModel.maxAdsPerSession = interstitialResponse.maxNumberAdsPerSession ?: 10
            //native
            val nativeResponse = Gson().fromJson(
                remoteConfig.getString("ads_native"),
                NativeAdResponse::class.java
            )
            // Native slots use the same flag:value rule as the interstitial ones; "1:" sets the
            // unit id to an empty string because split keeps the empty part after the colon.
            nativeResponse.language?.takeIf { it.contains(":") }?.split(":")?.let {
                if (it[0] == "1") {
                    adsConfigModel.languageAdUnitId = it[1]
                }
            }
            nativeResponse.onboard?.takeIf { it.contains(":") }?.split(":")?.let {
                if (it[0] == "1") {
                    adsConfigModel.onboardAdUnitId = it[1]
                }
            }
            nativeResponse.home?.takeIf { it.contains(":") }?.split(":")?.let {
                if (it[0] == "1") {
                    adsConfigModel.homeAdUnitId = it[1]
                }
            }
            nativeResponse.preview?.takeIf { it.contains(":") }?.split(":")?.let {
                if (it[0] == "1") {
                    adsConfigModel.previewAdUnitId = it[1]
                }
            }
            nativeResponse.exit?.takeIf { it.contains(":") }?.split(":")?.let {
                if (it[0] == "1") {
                    adsConfigModel.exitAdUnitId = it[1]
                }
            }
            nativeResponse.category1?.takeIf { it.contains(":") }?.split(":")?.let {
                if (it[0] == "1") {
                    adsConfigModel.category1AdUnitId = it[1]
                }
            }
            nativeResponse.category2?.takeIf { it.contains(":") }?.split(":")?.let {
                if (it[0] == "1") {
                    adsConfigModel.category2AdUnitId = it[1]
                }
            }
            nativeResponse.category3?.takeIf { it.contains(":") }?.split(":")?.let {
                if (it[0] == "1") {
                    adsConfigModel.category3AdUnitId = it[1]
                }
            }
            nativeResponse.category4?.takeIf { it.contains(":") }?.split(":")?.let {
                if (it[0] == "1") {
                    adsConfigModel.category4AdUnitId = it[1]
                }
            }
            nativeResponse.category5?.takeIf { it.contains(":") }?.split(":")?.let {
                if (it[0] == "1") {
                    adsConfigModel.category5AdUnitId = it[1]
                }
            }
            //banner
            val bannerResponse = Gson().fromJson(
                remoteConfig.getString("ads_banner"),
                BannerAdResponse::class.java
            )
            // Banner keys and model fields do not share names: animList fills bannerCategory and
            // photoList fills selectPhotoBanner.
            bannerResponse.home?.takeIf { it.contains(":") }?.split(":")?.let {
                if (it[0] == "1") {
                    adsConfigModel.bannerHome = it[1]
                }
            }
            bannerResponse.animList?.takeIf { it.contains(":") }?.split(":")?.let {
                if (it[0] == "1") {
                    adsConfigModel.bannerCategory = it[1]
                }
            }
            bannerResponse.photoList?.takeIf { it.contains(":") }?.split(":")?.let {
                if (it[0] == "1") {
                    adsConfigModel.selectPhotoBanner = it[1]
                }
            }
            bannerResponse.appliedAnim?.takeIf { it.contains(":") }?.split(":")?.let {
                if (it[0] == "1") {
                    adsConfigModel.bannerAppliedAnim = it[1]
                }
            }
            bannerResponse.batteryInfo?.takeIf { it.contains(":") }?.split(":")?.let {
                if (it[0] == "1") {
                    adsConfigModel.bannerBatteryInfo = it[1]
                }
            }
            bannerResponse.batteryAlarm?.takeIf { it.contains(":") }?.split(":")?.let {
                if (it[0] == "1") {
                    adsConfigModel.bannerBatteryAlarm = it[1]
                }
            }
            bannerResponse.deviceInfo?.takeIf { it.contains(":") }?.split(":")?.let {
                if (it[0] == "1") {
                    adsConfigModel.bannerDeviceInfo = it[1]
                }
            }
            bannerResponse.settings?.takeIf { it.contains(":") }?.split(":")?.let {
                if (it[0] == "1") {
                    adsConfigModel.bannerSettings = it[1]
                }
            }
            // Copied straight from the response, with no flag:value parsing.
            adsConfigModel.isBannerCollapsible = bannerResponse.isCollapsible

            // click session
            remoteConfig.getString("ads_click_session").takeIf { it.contains(":") }?.split(":")
                ?.let {
                    // No leading flag here: "3:60" sets maxAdClickCount to 3 and
                    // adClickWindowSeconds to 60.
                    adsConfigModel.maxAdClickCount = it[0].toInt()
                    adsConfigModel.adClickWindowSeconds = it[1].toInt()
                }
            // "1:<number>" routes a first open through the language screen; a malformed number is
            // ignored
            remoteConfig.getString("language_setting_option").takeIf { it.contains(":") }?.split(":")
                ?.let {
                    if (it[0] == "1") {
                        try {
                            // The parsed Long is discarded; the call only checks the value, so
                            // "1:30" stores the string "30", while "1:abc" throws, is caught and
                            // leaves languageRoute unchanged.
                            it[1].toLong()
                            adsConfigModel.languageRoute = it[1]
                        } catch (e: Exception) {
                        }
                    }
                }
            MyApplication.getInstance().appSettingsModel.isNavBarHidden = remoteConfig.getBoolean("hide_navigation_bar")
            // The nav bar flag above is written through a separate getInstance call to the same
            // appSettingsModel.
            val appSettingsModel = MyApplication.getInstance().appSettingsModel
            appSettingsModel.newestVersionCode = try {
                // Long.toInt keeps only the low 32 bits, so a value outside the Int range wraps;
                // if getLong throws, the current newestVersionCode is written back unchanged.
                remoteConfig.getLong("newest_version_code").toInt()
            } catch (e: Exception) {
                MyApplication.getInstance().appSettingsModel.newestVersionCode
            }
            val isUsingCDN = remoteConfig.getBoolean("using_cdn")

            // The two branches differ in their config keys (with or without the _cdn suffix), in
            // URL prefix and in how ids are cut from the relative path.
            if (isUsingCDN) {
                val animResponses = Gson().fromJson(
                    remoteConfig.getString("anim_data_cdn"),
                    Array<AnimResponse>::class.java
                ).toList()

                // pendingItems is replaced by a new list each time, not appended to.
                MyApplication.getInstance().pendingItems =
                    ArrayList(animResponses.map { animResponse ->
                        AnimModel().apply {
                            // The id is the file name without folder or extension: "anim/fire.mp4"
                            // gives "anim/fire" and then "fire"; with no dot or no slash the
                            // corresponding step keeps the whole string.
                            id = animResponse.url?.substringBeforeLast(".")?.substringAfterLast("/")
                            categoryId = animResponse.categoryId
                            isPremium = animResponse.isPremium
                            type = animResponse.type
                            // Links are the CDN prefix joined to the raw relative path from the
                            // response, without any encoding.
                            thumbnail =
                                "https://cdn.example/${animResponse.thumbnail}"
                            url =
                                "https://cdn.example/${animResponse.url}"
                        }
                    })
                val wallpaperResponse = Gson().fromJson(
                    remoteConfig.getString("wallpaper_data_cdn"),
                    WallpaperResponse::class.java
                )
                // The whole WallpaperModel is replaced, so categories and wallpapers from an
                // earlier load are discarded together.
                MyApplication.getInstance().wallpaper = WallpaperModel().apply {
                    // categories and wallpapers stay null when the response has no category or
                    // photo list.
                    categories = wallpaperResponse.categoryList?.let(::mapCategories)
                    wallpapers = wallpaperResponse.photoList?.map {
                        PhotoModel().apply {
                            // Same id rule as the animations: text after the last slash and before
                            // the last dot.
                            id = it.url?.substringBeforeLast(".")?.substringAfterLast("/")
                            categoryId = it.categoryId
                            url =
                                "https://cdn.example/${it.url}"
                            thumbnail =
                                "https://cdn.example/${it.thumbnail}"
                            isPremium = it.isPremium
                        }
                    }?.let { ArrayList(it) }
                }
            } else {
                val animResponses = Gson().fromJson(
                    remoteConfig.getString("anim_data"),
                    Array<AnimResponse>::class.java
                ).toList()

                MyApplication.getInstance().pendingItems =
                    ArrayList(animResponses.map { animResponse ->
                        AnimModel().apply {
                            // Unlike the CDN branch, only the extension is removed, so any folder
                            // part stays in the id: "a/b.mp4" gives "a/b".
                            id = animResponse.url?.substringBeforeLast(".")
                            categoryId = animResponse.categoryId
                            isPremium = animResponse.isPremium
                            type = animResponse.type
                            thumbnail =
                                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/${animResponse.thumbnail}"
                            url =
                                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/${animResponse.url}"
                        }
                    })
                val wallpaperResponse = Gson().fromJson(
                    remoteConfig.getString("wallpaper_data"),
                    WallpaperResponse::class.java
                )
                MyApplication.getInstance().wallpaper = WallpaperModel().apply {
                    categories = wallpaperResponse.categoryList?.let(::mapCategories)
                    wallpapers = wallpaperResponse.photoList?.map {
                        PhotoModel().apply {
                            id =
                                it.url?.substringBeforeLast(".")?.replace("wallpaper%2F", "")
                            categoryId = it.categoryId
                            url =
                                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/${it.url}"
                            thumbnail =
                                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/${it.thumbnail}"
                            isPremium = it.isPremium
                        }
                    }?.let { ArrayList(it) }
                }
            }

            // Set last, after every model above has been assigned, and only on the success path.
            MyApplication.getInstance().adsConfigModel.isConfigLoaded = true
        }
        // Runs on both success and failure; a null callback is skipped.
        onFinished?.invoke()
    }
}
