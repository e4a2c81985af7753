/*
 * Singleton error callback that only prints the throwable's stack trace to standard error.
 */
package com.se.apps.ui.main

object AnimationDataErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        error.printStackTrace()
    }
}
