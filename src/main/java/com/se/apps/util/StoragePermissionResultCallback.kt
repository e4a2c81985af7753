/*
 * Passes an activity result to ExternalStoragePermissionUtil.onPermissionsResult as a map of
 * permission name to granted flag; both mode branches make the same call.
 */
package com.se.apps.util

import androidx.activity.result.ActivityResultCallback

class StoragePermissionResultCallback(
    private val permissionUtil: ExternalStoragePermissionUtil,
    private val mode: Int
) : ActivityResultCallback<Any> {

    override fun onActivityResult(result: Any) {
        when (mode) {
            0 -> {
                // A result that is not a Map throws ClassCastException at this cast; the key and
                // value types are not checked.
                permissionUtil.onPermissionsResult(result as Map<String, Boolean>)
            }

            else -> {
                permissionUtil.onPermissionsResult(result as Map<String, Boolean>)
            }
        }
    }
}
