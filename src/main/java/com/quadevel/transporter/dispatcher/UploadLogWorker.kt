/*
 * Background job that rebuilds a dispatcher from its input data: the stored file path becomes a
 * Reader returning that file, and createDispatcher gets the application context, the URL and that
 * reader.
 */
package com.quadevel.transporter.dispatcher

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quadevel.transporter.createDispatcher
import com.quadevel.transporter.recorder.Reader
import java.io.File

class UploadLogWorker(
    ctx: Context,
    params: WorkerParameters
) : Worker(ctx, params) {

    /**
     * A missing path, a missing URL (the !! throws) or any exception gives failure; otherwise
     * success comes once dispatch returns, without checking the upload, even when createDispatcher
     * returns null.
     */
    override fun doWork(): Result {
        try {
            val filePath = inputData.getString(FILE_PATH)
            val urlPath: String? = inputData.getString(URL)

            if (filePath != null) {
                val reader = object : Reader {
                    override fun read(): File {
                        return File(filePath)
                    }
                }

                createDispatcher(applicationContext, urlPath!!, reader)?.dispatch()
                return Result.success()
            }
            return Result.failure()
        } catch (e: java.lang.Exception) {
            return Result.failure()
        }
    }

    companion object {
        const val FILE_PATH: String = "file_path"
        const val URL: String = "url"
        const val TAG = "UploadLogWorker"
    }
}
