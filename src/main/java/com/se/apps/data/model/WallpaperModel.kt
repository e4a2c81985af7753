package com.se.apps.data.model

/**
 * Either list stays null when the remote config has none.
 */
class WallpaperModel : BaseModel() {
    var categories: ArrayList<WallpaperCateModel>? = null
    var wallpapers: ArrayList<PhotoModel>? = null
}
