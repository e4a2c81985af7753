package com.se.apps.data.model

/**
 * Ad settings for the running process. RemoteConfigApplier fills it from remote config (a slot
 * value "1:<ad unit id>" sets that slot), AdsManager reads it, and AdsManager.reset() clears it.
 */
class AdsConfigModel : BaseModel() {
    var isAdsEnabled: Boolean = false
    var isConfigLoaded: Boolean = false

    // interstitial ad unit ids (ads_interstitial)
    var splashAdUnitId: String? = null
    var clickAnimAdUnitId: String? = null
    var alarmSettingsAdUnitId: String? = null

    // app open ad unit id (ads_interstitial.open_resume)
    var openAdResumeUnitId: String? = null

    // first-open route through the language screen (language_setting_option)
    var languageRoute: String? = null

    // native ad unit ids (ads_native)
    var languageAdUnitId: String? = null
    var onboardAdUnitId: String? = null
    var homeAdUnitId: String? = null
    var category1AdUnitId: String? = null
    var category2AdUnitId: String? = null
    var category3AdUnitId: String? = null
    var category4AdUnitId: String? = null
    var category5AdUnitId: String? = null
    var previewAdUnitId: String? = null
    var exitAdUnitId: String? = null

    // banner ad unit ids (ads_banner)
    var bannerHome: String? = null
    var bannerCategory: String? = null
    var selectPhotoBanner: String? = null
    var bannerAppliedAnim: String? = null
    var bannerBatteryInfo: String? = null
    var bannerBatteryAlarm: String? = null
    var bannerDeviceInfo: String? = null
    var bannerSettings: String? = null
    var isBannerCollapsible: Boolean = false

    // interstitial pacing: seconds between ads, loading-dialog time before an ad, ads per session
    var minAdIntervalSeconds: Int = 0
    var interstitialPreShowingTime: Long = 0L
    var maxAdsPerSession: Int = 10

    // click session (ads_click_session "count:seconds")
    var maxAdClickCount: Int = 0
    var adClickWindowSeconds: Int = 0

    // run state
    var lastAdShownTime: Int = 0
    var interAdShownCount: Int = 0
    var adClickRecorded: Boolean = false

    /** Set when the user leaves the app on purpose, so the next return shows no open ad. */
    var isOpeningExternalApp: Boolean = false
}
