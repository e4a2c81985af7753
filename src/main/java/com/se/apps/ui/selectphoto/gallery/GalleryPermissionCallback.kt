/*
 * Routes a result back to the gallery screen, with the handling chosen by requestType, which is
 * fixed when the callback is built. Type 0 reads a map of permission grants. If every grant is
 * true, it calls the fragment's permission request again. Otherwise it offers the
 * manual-permission dialog and shows a tappable no-permission notice. Any other type rechecks the
 * permission after returning from a launched activity.
 */
package com.se.apps.ui.selectphoto.gallery

import androidx.activity.result.ActivityResultCallback
import com.battery.charginganimation.funcharger.R
import com.se.apps.util.extension.setOnSafeClickListener
import com.se.apps.util.extension.show
import com.se.apps.util.extension.showStoragePermissionManualDialog

class GalleryPermissionCallback(
    private val fragment: GalleryFragment,
    private val requestType: Int
) : ActivityResultCallback<Any> {

    override fun onActivityResult(result: Any) {
        when (requestType) {
            // result of the permission request
            0 -> {
                // The unchecked cast only holds when the result is a Map.
                val permissions = result as Map<String, Boolean>
                // An empty map also passes all { } and counts as granted.
                if (permissions.values.all { it }) {
                    // permission granted
                    fragment.requestPhotoPermission()

                } else {
                    // show dialog
                    if (fragment.activity?.isFinishing != true) {
                        fragment.parentActivity.showStoragePermissionManualDialog(fragment.startActivityLauncher)
                    }

                    // show notice
                    with(fragment.binding!!.tvNoPermission) {
                        text = fragment.getString(R.string.no_permission)
                        show()
                        setOnSafeClickListener { fragment.requestPhotoPermission() }
                    }
                }
            }

            // returning from the launched activity
            else -> {
                if (fragment.hasPhotoPermission()) {
                    fragment.requestPhotoPermission()
                }
            }
        }
    }
}
