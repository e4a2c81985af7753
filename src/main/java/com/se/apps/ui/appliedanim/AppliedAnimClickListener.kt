/*
 * Sends a click to the adapter's onItemClick with the stored model; both type branches make the
 * same call.
 */
package com.se.apps.ui.appliedanim

import android.view.View
import com.se.apps.data.model.AppliedAnimModel

class AppliedAnimClickListener(val adapter: AppliedAnimAdapter, val model: AppliedAnimModel, val type: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(type) {
            0->adapter.onItemClick(model)
            else->adapter.onItemClick(model)
        }
    }
}
