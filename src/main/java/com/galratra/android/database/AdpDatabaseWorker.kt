package com.galratra.android.database

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import logging.Logger

class AdpDatabaseWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    private val LOGTAG by lazy { AdpDatabaseWorker::class.java.simpleName }

    /**
     * Exceptions are logged and turned into Result.failure() so they never propagate out of the worker.
     */
    override fun doWork(): Result {
        return try {
            Result.success()
        } catch (e: Exception) {
            Logger.error(LOGTAG, "Error seeding database", e)
            Result.failure()
        }
    }
}
