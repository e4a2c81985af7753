/*
 * Sends one activity result down one of three paths, chosen by the kind fixed at construction.
 * Kind 0 expects a permission map and replays the preview animation. Kind 1 refreshes the
 * permission dialog's state. Any other kind schedules the restarter service and clears the shared
 * opening-external-app flag. Each branch casts the value, so a result of a type other than the
 * kind expects throws ClassCastException.
 */
package com.se.apps.ui.preview

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.se.apps.ui.service.RestarterService
import com.se.apps.util.MyApplication

/** Handles permission and battery-optimization results for the preview activity. */
class ActivityResultHandler(
    private val activity: PreviewActivity,
    private val kind: Int,
) : ActivityResultCallback<@JvmSuppressWildcards Any> {
    override fun onActivityResult(value: Any) {
        when (kind) {
            RESULT_MULTI_PERMISSION -> {
                val result = value as Map<*, *>
                activity.applyAnimation()
            }

            RESULT_PERMISSION_DIALOG -> {
                val result = value as ActivityResult
                activity.permissionDialog.updatePermissionState()
            }

            else -> {
                val result = value as ActivityResult
                // The service starts only after a 1000 ms delay through the presenter.
                activity.presenter.delayBeforeDoSomething(1000L) {
                    RestarterService.start(activity)
                }
                // The application-wide flag is reset at once, before the delayed service start
                // runs.
                MyApplication.getInstance().adsConfigModel.isOpeningExternalApp = false
            }
        }
    }

    companion object {
        private const val RESULT_MULTI_PERMISSION = 0
        private const val RESULT_PERMISSION_DIALOG = 1
    }
}
