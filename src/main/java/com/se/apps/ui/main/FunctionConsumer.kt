/*
 * Wraps a callback so RxJava can call it. Each item goes to the callback unchanged, and every
 * branch of the index switch makes that same call.
 */
package com.se.apps.ui.main

import io.reactivex.functions.Consumer

/** Adapts a Kotlin function to an RxJava [Consumer]. */
class FunctionConsumer<T>(
    private val index: Int,
    private val callback: (T) -> Unit

) : Consumer<T> {

    override fun accept(t: T) {
        when (index) {
            0 -> {
                callback(t)
            }
            1 -> {
                callback(t)
            }
            2 -> {
                callback(t)
            }

            else -> {
                callback(t)
            }
        }
    }
}
