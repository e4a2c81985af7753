/*
 * Gson reads one wallpaper photo into these properties: url, thumbnail, category id and a premium
 * flag that defaults to false.
 */
package com.se.apps.data.response

import com.google.gson.annotations.SerializedName

class PhotoResponse : BaseResponse() {
    @SerializedName("url")
    var url: String? = null
        private set

    @SerializedName("thumbnail")
    var thumbnail: String? = null
        private set

    @SerializedName("category")
    var categoryId: String? = null
        private set

    @SerializedName("is_premium")
    var isPremium: Boolean = false
        private set
}
