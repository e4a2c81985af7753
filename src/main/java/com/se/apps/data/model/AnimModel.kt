package com.se.apps.data.model

/**
 * All URLs and the photo path may be null; premium and selected start false.
 */
class AnimModel : BaseModel() {
    var name: String? = null
    var thumbnailUrl: String? = null
    var premium: Boolean = false
    var animUrl: String? = null
    var videoUrl: String? = null
    var photoPath: String? = null
    var selected: Boolean = false
}
