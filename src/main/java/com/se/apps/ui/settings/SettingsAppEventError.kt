/*
 * Error callback that ignores the throwable completely; nothing is logged or shown.
 */
package com.se.apps.ui.settings

/**
 * Parameters:
 *      @error Throwable
 */
internal object SettingsAppEventError : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
    }
}
