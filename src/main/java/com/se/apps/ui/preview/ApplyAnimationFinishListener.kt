/*
 * When invoked, offers ad removal if needed, then closes the preview activity.
 */
package com.se.apps.ui.preview

class ApplyAnimationFinishListener(
    private val activity: PreviewActivity
) : () -> Unit {
    override fun invoke() {
        activity.showRemoveAdsIfNeeded()
        activity.finish()
    }
}
