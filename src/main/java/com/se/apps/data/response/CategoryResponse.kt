/*
 * Gson reads one wallpaper category into these properties: its id, display name and enabled flag.
 */
package com.se.apps.data.response

import com.google.gson.annotations.SerializedName

class CategoryResponse : BaseResponse() {
    @SerializedName("id")
    var id: String? = null
        private set

    @SerializedName("name")
    var name: String? = null
        private set

    /**
     * This is nullable, so a missing key stays null instead of meaning false.
     */
    @SerializedName("is_enabled")
    var isEnabled: Boolean? = null
        private set
}
