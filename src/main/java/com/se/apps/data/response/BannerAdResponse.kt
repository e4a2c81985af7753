/*
 * Gson reads banner ad settings into this class, with one string per app screen or feature key and
 * a collapsible flag.
 */
package com.se.apps.data.response

import com.google.gson.annotations.SerializedName

class BannerAdResponse : BaseResponse() {
    @SerializedName("home")
    var home: String? = null
        private set

    @SerializedName("applied_anim")
    var appliedAnim: String? = null
        private set

    @SerializedName("photo_list")
    var photoList: String? = null
        private set

    @SerializedName("anim_list")
    var animList: String? = null
        private set

    @SerializedName("battery_info")
    var batteryInfo: String? = null
        private set

    @SerializedName("device_info")
    var deviceInfo: String? = null
        private set

    @SerializedName("settings")
    var settings: String? = null
        private set

    @SerializedName("battery_alarm")
    var batteryAlarm: String? = null
        private set

    /**
     * This stays false when the key is missing, because the default is kept.
     */
    @SerializedName("is_collapsible")
    var isCollapsible: Boolean = false
        private set
}
