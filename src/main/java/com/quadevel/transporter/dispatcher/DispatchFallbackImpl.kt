/*
 * Defers a log upload to a background job: dispatch calls scheduleUpload, which cancels pending
 * work tagged with the log's absolute path and enqueues one UploadLogWorker request, delayed 30
 * minutes, that carries the URL and that path.
 */
package com.quadevel.transporter.dispatcher

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.quadevel.transporter.recorder.Reader
import java.util.concurrent.TimeUnit
import timber.log.Timber

class DispatchFallbackImpl(
    private val ctx: Context,
    private val url: String,
    private val reader: Reader
) : DispatchFallback {

    /**
     * Exceptions while building or enqueuing are caught and logged, so dispatch does not throw
     * from here.
     */
    private fun scheduleUpload() {
        try {
            val data = Data.Builder()
                .putString(UploadLogWorker.URL, url)
                .putString(UploadLogWorker.FILE_PATH, reader.read().absolutePath)
            // Work for the same log file is keyed by its absolute path
            WorkManager.getInstance(ctx)
                .cancelAllWorkByTag(reader.read().absolutePath)

            // The tag is the same path cancelled above, so the next call for this file replaces
            // this request.
            val uploadWork = OneTimeWorkRequest.Builder(UploadLogWorker::class.java)
                .setInitialDelay(30L, TimeUnit.MINUTES)
                .addTag(reader.read().absolutePath)
                .setInputData(data.build())
                .build()
            WorkManager.getInstance(ctx).enqueue(uploadWork)
        } catch (e: java.lang.Exception) {
            Timber.d("exception: ", e.toString())
        }
    }

    override fun dispatch() {
        scheduleUpload()
    }

}
