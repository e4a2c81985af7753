/*
 * Wraps a (Any?) -> Unit function so it can act as an RxJava Consumer or an OnSuccessListener;
 * both methods pass the value straight through, and neither uses type.
 */
package com.se.apps.ui.appliedanim

import com.google.android.gms.tasks.OnSuccessListener
import io.reactivex.functions.Consumer

class FunctionCallbackAdapter(val type:Int, private val callback: ((Any?) -> Unit)) : Consumer<Any>, OnSuccessListener<Any> {
    override fun accept(t: Any) {
        this.callback(t)
    }

    override fun onSuccess(result: Any?) {
        this.callback(result)
    }

}
