/*
 * Gson reads a wallpaper payload into these properties: the category list and the photo list, each
 * null when its key is absent.
 */
package com.se.apps.data.response

import com.google.gson.annotations.SerializedName

class WallpaperResponse : BaseResponse() {
    @SerializedName("category")
    var categoryList: List<CategoryResponse>? = null
        private set

    @SerializedName("photos")
    var photoList: List<PhotoResponse>? = null
        private set
}
