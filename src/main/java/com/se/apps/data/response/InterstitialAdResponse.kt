/*
 * Gson reads interstitial ad settings into this class: string entries for each placement, plus
 * timing and session-limit numbers.
 */
package com.se.apps.data.response

import com.google.gson.annotations.SerializedName

class InterstitialAdResponse : BaseResponse() {
    @SerializedName("open_resume")
    var openResume: String? = null
        private set

    @SerializedName("splash")
    var splash: String? = null
        private set

    /**
     * This stays 0 when the key is missing.
     */
    @SerializedName("pre_showing_time")
    var preShowingTime: Int = 0
        private set

    /**
     * This is nullable, so a missing limit can be told apart from a limit of 0.
     */
    @SerializedName("max_number_ads_per_session")
    var maxNumberAdsPerSession: Int? = null
        private set

    @SerializedName("time_interval")
    var timeInterval: Int = 0
        private set

    @SerializedName("click_anim_item")
    var clickAnimItem: String? = null
        private set

    @SerializedName("alarm_settings")
    var alarmSettings: String? = null
        private set
}
