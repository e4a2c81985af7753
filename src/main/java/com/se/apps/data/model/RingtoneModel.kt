/*
 * Gson-mapped ringtone: the uri property reads the ringtone_uri key. The name defaults to empty
 * and the id to 0, and it starts unselected.
 */
package com.se.apps.data.model

import com.google.gson.annotations.SerializedName

class RingtoneModel : BaseModel() {
    @field:SerializedName("id")           var id: Int = 0
    @field:SerializedName("name")         var name: String = ""
    @field:SerializedName("ringtone_uri") var uri: String? = null
    @field:SerializedName("is_selected")  var isSelected: Boolean = false
}
