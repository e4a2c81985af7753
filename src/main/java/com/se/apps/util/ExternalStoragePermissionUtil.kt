/*
 * Registers a multiple-permission request on the given fragment and tells the listener whether
 * every requested permission was granted.
 */
package com.se.apps.util

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

class ExternalStoragePermissionUtil(fragment: Fragment) {

    interface Listener {
        fun onGranted()
        fun onDenied()
    }

    private val host: Any = fragment

    var listener: Listener? = null

    /**
     * Registration runs during construction, so AndroidX requires creating this object before the
     * fragment reaches STARTED.
     */
    val launcher = when (host) {
        is AppCompatActivity -> {
            host.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
                onPermissionsResult(it)
            }
        }
        is Fragment -> {
            host.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
                onPermissionsResult(it)
            }
        }
        else -> {
            null
        }
    }

    fun onPermissionsResult(result: Map<String, Boolean>) {
        // An empty result, as when the request is cancelled, counts as denied, as does any single
        // refusal.
        val granted = result.values.isNotEmpty() && result.values.all { it == true }
        listener?.let {
            if (granted) {
                it.onGranted()
            } else {
                it.onDenied()
            }
        }
    }

}
