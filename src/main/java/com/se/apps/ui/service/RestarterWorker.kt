/*
 * Coroutine worker that starts RestarterService; a failure to start is printed, and the result is
 * success either way, so WorkManager does not retry it.
 */
package com.se.apps.ui.service

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

class RestarterWorker(private val ctx: Context, parameters: WorkerParameters) : CoroutineWorker(ctx, parameters) {
    override suspend fun doWork(): Result {
        try {
            RestarterService.start(ctx)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return Result.success()
    }
}
