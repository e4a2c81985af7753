/*
 * Callbacks that the presenter drives: showAppliedAnim receives the loaded list, and
 * onAppEventChanged receives each RxBus event.
 */
package com.se.apps.ui.appliedanim

import com.se.apps.data.model.AppEventModel
import com.se.apps.data.model.AppliedAnimModel
import com.se.apps.ui.base.BaseView

import java.util.ArrayList

interface AppliedAnimView : BaseView {
  fun showAppliedAnim(appliedAnim: ArrayList<AppliedAnimModel>)
  fun onAppEventChanged(eventModel: AppEventModel)
}
