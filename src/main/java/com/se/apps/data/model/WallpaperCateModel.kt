package com.se.apps.data.model

/**
 * visible defaults true, matching the mapper's rule for a null enabled.
 */
class WallpaperCateModel : BaseModel() {
    var categoryId: String? = null
    var categoryName: String? = null
    var visible: Boolean = true
}
