/*
 * View contract for the remove-ads screen, which receives app events as AppEventModel.
 */
package com.se.apps.ui.removeads

import com.se.apps.data.model.AppEventModel
import com.se.apps.ui.base.BaseView

interface RemoveAdsView : BaseView {
    fun onAppEvent(event: AppEventModel)
}
