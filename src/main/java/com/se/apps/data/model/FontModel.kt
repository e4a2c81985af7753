/*
 * A font's name and id, empty and 0 by default, plus a selection flag.
 */
package com.se.apps.data.model

class FontModel : BaseModel() {
    var fontName: String = ""
    var fontId: Int = 0
    var isSelected: Boolean = false
}
