package com.se.apps.data.model

/**
 * isVisible defaults true, matching the mapper's rule for a null isEnabled.
 */
class WallpaperCateModel : BaseModel() {
    var categoryId: String? = null
    var categoryName: String? = null
    var isVisible: Boolean = true
}
