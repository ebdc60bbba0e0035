/*
 * Uploads the current log right away: dispatch reads the log file, zips it into the app files
 * directory and passes the zip path to the remote data source under the name "transporterlog". A
 * successful response clears that directory through LogZipManager, while a failure is only logged.
 */
package com.quadevel.transporter.dispatcher

import android.content.Context
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.transporter.provideUploadLogRemoteDataSource
import com.quadevel.transporter.recorder.Reader
import retrofit2.Response
import timber.log.Timber

class DispatcherImpl(
    private var context: Context,
    private val remoteDataSource: UploadLogRemoteDataSource = provideUploadLogRemoteDataSource(),
    private val url: String,
    private var reader: Reader,
    private var logZipManager: LogZipManager = LogZipManager.newInstance()
) : Dispatcher {

    override fun dispatch() {
        val log = reader.read()
        val zipPath = logZipManager.zipLog(context, log)
        // When zipping fails, zipLog returns null, so nothing is uploaded and neither callback
        // runs.
        zipPath?.let { logPath ->
            remoteDataSource.uploadLogs(
                url,
                logPath,
                "transporterlog",
                object : UploadLogRemoteDataSource.UploadLogsCallback<Response<Void?>> {
                    override fun onSuccess(response: Response<Void?>) {
                        logZipManager.clearTransporterDir(context)
                    }

                    override fun onFailure(error: UCError) {
                        Timber.d("error: ", error.message)
                    }
                }
            )
        }
    }
}
