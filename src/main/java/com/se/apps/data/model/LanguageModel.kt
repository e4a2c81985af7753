/*
 * A language entry: numeric id, nullable name and code, unselected by default.
 */
package com.se.apps.data.model

class LanguageModel : BaseModel() {
    var id: Int = 0
    var name: String? = null
    var code: String? = null
    var selected: Boolean = false
}
