/*
 * Pairs an event name with a Resources handle; both start null.
 */
package com.se.apps.data.model

import android.content.res.Resources

class AppEventModel : BaseModel() {
    var eventName: String? = null
    var resources: Resources? = null
}
