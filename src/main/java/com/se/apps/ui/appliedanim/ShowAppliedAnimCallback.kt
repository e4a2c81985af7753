/*
 * Casts the loaded result to ArrayList<AppliedAnimModel> and passes it to the view's
 * showAppliedAnim.
 */
package com.se.apps.ui.appliedanim

import com.se.apps.data.model.AppliedAnimModel

import java.util.ArrayList

class ShowAppliedAnimCallback(private val view: AppliedAnimView) :
    ((Any?) -> Unit) {
    override fun invoke(appliedAnim: Any?) {
        this.view.showAppliedAnim(appliedAnim as ArrayList<AppliedAnimModel>)
    }

}
