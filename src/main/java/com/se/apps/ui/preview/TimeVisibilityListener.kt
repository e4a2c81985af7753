/*
 * Shows or hides the time and date labels together, so both follow the flag that is passed in.
 */
package com.se.apps.ui.preview

import com.se.apps.util.extension.hide
import com.se.apps.util.extension.show

class TimeVisibilityListener(
    private val activity: PreviewActivity
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        if (value) {
            activity.binding.lblTime.show()
            activity.binding.lblDate.show()
        } else {
            activity.binding.lblTime.hide()
            activity.binding.lblDate.hide()
        }
    }
}
