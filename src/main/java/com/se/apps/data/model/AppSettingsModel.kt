/*
 * Holds the app's settings as one flat object that Gson maps to and from JSON. Each field is bound
 * to a snake_case key by its SerializedName rather than by its Kotlin name. Because the class has
 * a no-argument constructor, Gson builds it first and then overwrites only the keys present in the
 * JSON, so every initializer below is the value a missing key yields. Nullable fields stay null
 * when their key is absent or null, which keeps a value that was never set apart from zero or
 * false. The @field: target puts each annotation on the backing field, which is what Gson reads.
 */
package com.se.apps.data.model

import com.google.gson.annotations.SerializedName

class AppSettingsModel : BaseModel() {

    @field:SerializedName("app_language")          var appLanguage: String? = null
    @field:SerializedName("battery_flash_type")    var batteryFlashType: Int = 0
    @field:SerializedName("battery_vibration_type") var batteryVibrationType: Int = 0
    @field:SerializedName("count_app_opened")      var countAppOpened: Int = 0
    @field:SerializedName("current_sub_plan")      var currentSubPlan: Int? = null
    /**
     * Kotlin names may differ from keys, as here with custom_animation. Renaming the property is
     * harmless, but changing the key string stops JSON written under the old key from filling this
     * field.
     */
    @field:SerializedName("custom_animation")      var customAnimationPath: String? = null
    @field:SerializedName("default_lang")          var defaultLanguage: String? = null
    @field:SerializedName("dont_show_rate_dialog_again") var dontShowRateDialogAgain: Boolean = false
    @field:SerializedName("has_consent_form")      var hasConsentForm: Boolean = false
    /**
     * Boolean? rather than Boolean, so null keeps an unknown value apart from the false default
     * the neighbouring flags use.
     */
    @field:SerializedName("has_soft_nav")          var hasSoftNav: Boolean? = null
    @field:SerializedName("is_battery_flash_enabled") var isBatteryFlashEnabled: Boolean = false
    @field:SerializedName("is_battery_max_enabled")   var isBatteryMaxEnabled: Boolean = false
    @field:SerializedName("is_battery_min_enabled")   var isBatteryMinEnabled: Boolean = false
    @field:SerializedName("is_battery_vibration_enabled") var isBatteryVibrationEnabled: Boolean = false
    @field:SerializedName("is_privacy_options_required") var isPrivacyOptionsRequired: Boolean = false
    @field:SerializedName("lifetime_price_formatted")    var lifetimeFormattedPrice: String? = null
    @field:SerializedName("navigation_bar_height")      var navigationBarHeight: Int = 0
    @field:SerializedName("purchase_time")              var purchaseTime: Long = 0
    @field:SerializedName("ringtone_name")             var ringtoneName: String? = null
    @field:SerializedName("screen_height")             var screenHeight: Int = 0
    @field:SerializedName("screen_width")              var screenWidth: Int = 0
    @field:SerializedName("selected_animation")        var selectedAnimationPath: String? = null
    @field:SerializedName("selected_color_first")      var selectedColorFirst: Int? = null
    @field:SerializedName("selected_color_second")     var selectedColorSecond: Int? = null
    @field:SerializedName("selected_font")            var selectedFont: String? = null
    @field:SerializedName("selected_video")           var selectedVideoPath: String? = null
    /**
     * Private, yet Gson still reads and writes it, because Gson works on fields regardless of
     * their visibility.
     */
    @field:SerializedName("sku_price_micro")           private var skuPriceMicro: Long = 0
    @field:SerializedName("status_bar_height")        var statusBarHeight: Int = 0
    @field:SerializedName("sub_monthly_price_formatted") var subMonthlyFormattedPrice: String? = null
    @field:SerializedName("sub_weekly_price_formatted")  var subWeeklyFormattedPrice: String? = null
    @field:SerializedName("sub_yearly_price_formatted")  var subYearlyFormattedPrice: String? = null
    /**
     * From here on the defaults are not zero or false. JSON without these keys still yields, for
     * example, a hidden nav bar, text at 100 percent and a scale of 1.
     */
    @field:SerializedName("is_hiding_nav_bar")        var isNavBarHidden: Boolean = true
    @field:SerializedName("newest_version_code")      var newestVersionCode: Int = 1
    @field:SerializedName("scale_value")              var scaleValue: Float = 1f
    @field:SerializedName("text_size_percent")         var textSizePercent: Int = 100
    @field:SerializedName("play_duration")            var playDuration: Int = 15
    @field:SerializedName("closing_method")           var closingMethod: Int = 1
    @field:SerializedName("delay_time_to_restart_service") var delayTimeToRestartService: Int = 900
    @field:SerializedName("is_animation_enabled")    var isAnimationEnabled: Boolean = true
    @field:SerializedName("is_show_datetime")        var isShowDateTime: Boolean = true
    @field:SerializedName("is_show_percentage")      var isShowPercentage: Boolean = true
    @field:SerializedName("video_volume")            var videoVolume: Int = 60
    /**
     * By default the minimum threshold of 15 sits below the maximum of 100; nothing in this class
     * keeps that order when either one is set.
     */
    @field:SerializedName("battery_threshold_max")    var batteryThresholdMax: Int = 100
    @field:SerializedName("battery_threshold_min")    var batteryThresholdMin: Int = 15
    @field:SerializedName("is_battery_ringtone_enabled") var isBatteryRingtoneEnabled: Boolean = true
    @field:SerializedName("ringtone_volume")          var ringtoneVolume: Int = 65
    @field:SerializedName("battery_alert_repeat")     var batteryAlertRepeat: Long = 30000L
    /**
     * Stored as Floats defaulting to 5 and 23, so the from value starts below the to value.
     */
    @field:SerializedName("battery_alert_time_from") var batteryAlertTimeFrom: Float = 5f
    @field:SerializedName("battery_alert_time_to")    var batteryAlertTimeTo: Float = 23f
    @field:SerializedName("ad_clicked_number")        var adClickedNumber: Int = 0
    @field:SerializedName("last_time_ad_clicked")    var lastTimeAdClicked: Int = 0
    @field:SerializedName("count_applied_times")     var countAppliedTimes: Int = 0
}
