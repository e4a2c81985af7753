/*
 * Gson reads native ad settings into this class, with one nullable string per screen and five
 * numbered category slots.
 */
package com.se.apps.data.response

import com.google.gson.annotations.SerializedName

class NativeAdResponse : BaseResponse() {
    /**
     * The JSON key carries a suffix, but the property drops it. Renaming the key in the JSON
     * breaks the mapping silently and leaves the property null.
     */
    @SerializedName("language_v11")
    var language: String? = null
        private set

    @SerializedName("onboard")
    var onboard: String? = null
        private set

    @SerializedName("home")
    var home: String? = null
        private set

    @SerializedName("preview")
    var preview: String? = null
        private set

    @SerializedName("exit")
    var exit: String? = null
        private set

    /**
     * The keys category_1 through category_5 map in order onto category1 through category5. A
     * missing key leaves that slot null.
     */
    @SerializedName("category_1")
    var category1: String? = null
        private set

    @SerializedName("category_2")
    var category2: String? = null
        private set

    @SerializedName("category_3")
    var category3: String? = null
        private set

    @SerializedName("category_4")
    var category4: String? = null
        private set

    @SerializedName("category_5")
    var category5: String? = null
        private set
}
