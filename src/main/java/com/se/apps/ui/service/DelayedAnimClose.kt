package com.se.apps.ui.service

import kotlinx.coroutines.delay

internal class DelayedAnimClose(
    private val delayMillis: Long,
    private val activity: AnimActivity
) {
    // Waits out the closing delay, then lets the activity close its animation.
    suspend fun invoke() {
        // Zero or negative delays return at once; cancellation here skips closeAnim.
        delay(delayMillis)
        activity.closeAnim()
    }
}
