package com.se.apps.data.model

/**
 * Keeps three URLs apart; every string may be null, premium defaults false.
 */
class PhotoModel : BaseModel() {
    var id: String? = null
    var thumbnailUrl: String? = null
    var photoUrl: String? = null
    var fullUrl: String? = null
    var premium: Boolean = false
    var sourcePath: String? = null
    var name: String? = null
}
