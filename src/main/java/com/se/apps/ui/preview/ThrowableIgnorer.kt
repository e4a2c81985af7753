package com.se.apps.ui.preview

/** Ignores errors while listening for app settings changes. */
internal object ThrowableIgnorer : (@JvmSuppressWildcards Throwable) -> Unit {
    /**
     * Every error is dropped here, so failures leave no trace from this handler.
     */
    override fun invoke(e: Throwable) {
        // Intentionally ignored.
    }
}
