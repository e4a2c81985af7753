package com.se.apps.data.model

/**
 * Keeps three URLs apart; every string may be null, isPremium defaults false.
 */
class PhotoModel : BaseModel() {
    var id: String? = null
    var categoryId: String? = null
    var path: String? = null
    var bucketName: String? = null
    var isPremium: Boolean = false
    var url: String? = null
    var thumbnail: String? = null
}
