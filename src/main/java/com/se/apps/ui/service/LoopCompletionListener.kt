/*
 * Restarts the service's player on each completion while the shared counter, incremented first,
 * stays below 5; from 0 that gives four restarts.
 */
package com.se.apps.ui.service

import android.media.MediaPlayer
import kotlin.jvm.internal.Ref

class LoopCompletionListener(private val count: Ref.IntRef, private val service: RestarterService) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        if (++count.element < 5) {
            service.mediaPlayer?.start()
        }
    }
}
