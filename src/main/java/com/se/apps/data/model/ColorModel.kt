/*
 * A start and end color pair, both null until set, plus a selection flag.
 */
package com.se.apps.data.model

class ColorModel : BaseModel() {
    var startColor: Int? = null
    var endColor: Int? = null
    var isSelected: Boolean = false
}
