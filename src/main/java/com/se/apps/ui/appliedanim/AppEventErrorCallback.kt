/*
 * Casts the error to a nullable Throwable and otherwise discards it.
 */
package com.se.apps.ui.appliedanim

object AppEventErrorCallback : ((Any?) -> Unit) {
    override fun invoke(error: Any?) {
        (error as Throwable?)
    }
}
