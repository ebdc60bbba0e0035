/*
 * Coroutine version of the same download-and-save flow, as a scope bound to the main dispatcher
 * plus its own Job. execute launches on main and runs onPrepare. downloadContent then switches to
 * the IO pool for the request and the file write, and resumes on main to pass the boolean to
 * deliverResult, which notifies the listener. Storage, file and listener handling follow the same
 * rules as PdfDownloadTask.
 */
package com.quadevel.androidcommons.misc

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class PdfDownloadTaskNew : CoroutineScope {
    private lateinit var EPRES: String
    private var TAG: String? = null
    private var context: Context? = null
    private var downloadFileListener: PdfDownloadTask.DownloadFileListener? = null
    private var downloadFileName: String? = null
    private var downloadUrl: String? = null
    /**
     * Every coroutine started by execute is a child of this job, so cancelling it cancels any
     * download still running.
     */
    private val job: Job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    fun execute(){
        launch {
            onPrepare()
            // Suspends until the IO work finishes, so deliverResult always runs afterwards, back
            // on main.
            val result = downloadContent()
            deliverResult(result)
        }
    }






    /**
     * Returns false when storage is not mounted. It writes to externalCacheDir and replaces any
     * file with the same name.
     */
    private fun saveToFile(stream: InputStream): Boolean {
        if (!isExternalStorageMounted()) {
            return false
        }
        val root = context!!.externalCacheDir
        val target = File(root, downloadFileName)
        return try {
            root!!.mkdirs()
            FileOutputStream(target).use { out ->
                val buf = ByteArray(1024)
                var len: Int
                while (stream.read(buf).also { len = it } > 0) {
                    out.write(buf, 0, len)
                }
                stream.close()
            }
            // Scanning is asynchronous, and true is returned without waiting for it.
            MediaScannerConnection.scanFile(
                context, arrayOf(
                    target.toString()
                ), null
            ) { path, uri -> logScanResult(path, uri) }
            true
        } catch (ioe: IOException) {
            Timber.e("Error writing " + target, ioe)
            false
        }
    }

    private fun logScanResult(path: String?, uri: Uri?) {
        Timber.d("Scanned $path:")
    }

    /**
     * withContext runs the block on the IO pool and returns its value to the main-thread caller.
     * The inner finally disconnects whether the body read succeeds or throws. The outer catch logs
     * any exception, such as a malformed URL or a failed connect, and turns it into false.
     */
    private suspend fun downloadContent(): Boolean = withContext(Dispatchers.IO) {
        return@withContext try {
            val url = URL(downloadUrl)
            val connection: HttpURLConnection = url.openConnection() as HttpURLConnection
            try {
            connection.connect()
            // A response code other than 200 is logged and gives false without reading the body.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                Timber.w(
                    "Server returned HTTP " + connection.responseCode.toString() + " " +
                            connection.responseMessage
                )
                false
            } else {
                connection.inputStream.use { saveToFile(it) }
            }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            Timber.w("Download Error Exception ", e)
            false
        }
    }

    private fun isExternalStorageMounted(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    private fun onPrepare() {

    }

    /**
     * A null listener's !! failure, and any exception from the listener, is caught and logged
     * through Timber with its stack trace.
     */
    private fun deliverResult(result: Boolean){
        try {
            if (result) {
                downloadFileListener!!.onDownloadSuccess(downloadFileName)
            } else {
                downloadFileListener!!.onDownloadFailed()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.w(
                e,
                "Download Failed with Exception - " + e.localizedMessage
            )
        }
    }
}
