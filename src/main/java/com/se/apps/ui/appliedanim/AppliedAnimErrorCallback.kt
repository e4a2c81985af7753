/*
 * Casts the error to a non-null Throwable and prints its stack trace.
 */
package com.se.apps.ui.appliedanim

object AppliedAnimErrorCallback : ((Any?) -> Unit) {
    override fun invoke(error: Any?) {
        (error as Throwable).printStackTrace()
    }
}
