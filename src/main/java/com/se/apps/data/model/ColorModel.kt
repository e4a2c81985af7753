package com.se.apps.data.model

/**
 * Colors are nullable Ints; null means unassigned, distinct from 0.
 */
class ColorModel : BaseModel() {
    var firstColor: Int? = null
    var secondColor: Int? = null
    var selected: Boolean = false
}
