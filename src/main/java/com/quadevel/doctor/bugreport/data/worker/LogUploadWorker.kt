package com.quadevel.doctor.bugreport.data.worker

import android.content.Context
import android.text.TextUtils
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quadevel.doctor.Injection
import timber.log.Timber

/**
 * Work manager worker to execute remote upload in background.
 */
class LogUploadWorker(
    context: Context,
    workerParameters: WorkerParameters
) :
    Worker(context, workerParameters) {

    /**
     * Read value from request id from worker
     */
    override fun doWork(): Result {
        val requestId = inputData.getString(EXTRA_REQUEST_ID)
        Timber.d("requestId %s", requestId)
        // A missing or empty id still reports success, so WorkManager does not retry a job with
        // nothing to upload.
        if (TextUtils.isEmpty(requestId)) {
            Timber.d("requestId empty, finishing")
            return Result.success()
        }

        try {
            val useCase = Injection.provideRemoteDiagnosticHandler()
            // isEmpty already ruled out null, but this check lets Kotlin treat requestId as
            // non-null.
            if (requestId != null) {
                useCase.reportBug(requestId)
            }
        } catch (e: IllegalStateException) {
            Timber.d(e.message)
        }

        Timber.d("finishing work :{$requestId}")
        return Result.success()
    }

    companion object {
        const val LOG_UPLOAD_WORKER = "LOG_UPLOAD_WORKER" // The tag to represent the upload work.
        const val EXTRA_REQUEST_ID = "request_id" // The key of the request id in the input data
    }
}
