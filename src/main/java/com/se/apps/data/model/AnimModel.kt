package com.se.apps.data.model

/**
 * All URLs may be null; isPremium and isSelected start false.
 */
class AnimModel : BaseModel() {
    var id: String? = null
    var categoryId: String? = null
    var isPremium: Boolean = false
    var type: String? = null
    var thumbnail: String? = null
    var url: String? = null
    var isSelected: Boolean = false
}
