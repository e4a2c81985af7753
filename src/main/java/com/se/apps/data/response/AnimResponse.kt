/*
 * Gson reads an animation entry into these properties: its media url, thumbnail, premium flag,
 * category id and type, which only deserialization can set.
 */
package com.se.apps.data.response

import com.google.gson.annotations.SerializedName

class AnimResponse : BaseResponse() {
    @SerializedName("url")
    var url: String? = null
        private set

    @SerializedName("thumbnail")
    var thumbnail: String? = null
        private set

    @SerializedName("is_premium")
    var isPremium: Boolean = false
        private set

    @SerializedName("category")
    var categoryId: String? = null
        private set

    @SerializedName("type")
    var type: String? = null
        private set
}
