package com.se.apps.data.model

/**
 * Star-projected lists: elements read back as Any?, so callers must cast.
 */
class WallpaperModel : BaseModel() {
    var categories: List<*>? = null
    var wallpapers: List<*>? = null
}
