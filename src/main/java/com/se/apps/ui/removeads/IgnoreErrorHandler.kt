/*
 * Error callback that drops every Throwable without logging or rethrowing it.
 */
package com.se.apps.ui.removeads

object IgnoreErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        /* ignore error */
    }
}
