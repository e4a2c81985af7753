/*
 * Adapts a Kotlin function to an RxJava Consumer by calling it with each value.
 */
package com.se.apps.ui.preview

import io.reactivex.functions.Consumer

class FunctionConsumer(private val event: (Any) -> Unit) : Consumer<Any> {
    override fun accept(t: Any) = event(t)
}
