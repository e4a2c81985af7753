/*
 * Throwable callback whose invoke body is empty, so nothing is logged or rethrown.
 */
package com.se.apps.ui.main

object AppSettingsErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // Errors are ignored.
    }
}
