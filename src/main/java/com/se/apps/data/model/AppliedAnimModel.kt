/*
 * An applied animation as Gson-mapped JSON. The id, animation and video URLs, thumbnail and photo
 * path may be null, and is_premium defaults to false when absent.
 */
package com.se.apps.data.model

import com.google.gson.annotations.SerializedName

class AppliedAnimModel : BaseModel() {
    @field:SerializedName("id")            var id: String? = null
    @field:SerializedName("anim_url")     var animUrl: String? = null
    @field:SerializedName("video_url")     var videoUrl: String? = null
    @field:SerializedName("thumbnail")    var animThumbnail: String? = null
    @field:SerializedName("is_premium")   var isPremium: Boolean = false
    @field:SerializedName("photo_path")   var photoPath: String? = null
}
