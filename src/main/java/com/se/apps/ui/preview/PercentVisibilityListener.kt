/*
 * Shows the preview's percent label for true and hides it for false.
 */
package com.se.apps.ui.preview

import com.se.apps.util.extension.hide
import com.se.apps.util.extension.show

class PercentVisibilityListener(
    private val activity: PreviewActivity
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        if (value) activity.binding.lblPercent.show()
        else activity.binding.lblPercent.hide()
    }
}
