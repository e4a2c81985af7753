/*
 * Repeat settings: interval starts at 0, disabled, with an empty label.
 */
package com.se.apps.data.model

class AlarmRepeatModel : BaseModel() {
    var repeatInterval: Long = 0
    var enabled: Boolean = false
    var label: String = ""
}
