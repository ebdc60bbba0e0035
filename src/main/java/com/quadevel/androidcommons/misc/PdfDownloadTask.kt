/*
 * Downloads a file over HTTP into the app's external cache directory under a given name, and
 * reports the outcome to an optional listener. The inner AsyncTask does the network and file work
 * in doInBackground, where saveToFile copies the response body and asks the media scanner to index
 * the new file. onPostExecute then passes the boolean to handleResult on the main thread, which
 * calls the listener. A non-200 response, unmounted storage, or any exception gives false.
 */
package com.quadevel.androidcommons.misc

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import timber.log.Timber

class PdfDownloadTask(
    private var context: Context,
    private var downloadFileListener: DownloadFileListener?,
    private var downloadFileName: String,
    private var downloadUrl: String
) {
    private lateinit var EPRES: String

    interface DownloadFileListener {
        /**
         * Receives the bare file name given to the constructor, not a full path.
         */
        fun onDownloadSuccess(fileName: String?)
        fun onDownloadFailed()
    }


    private inner class DownloadingTask : AsyncTask<Void?, Void?, Boolean>() {
        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun onPostExecute(result: Boolean) {
            handleResult(result)
        }

        /**
         * A response code other than 200 is logged and gives false without reading the body. The
         * finally block disconnects on every path, including exceptions.
         */
        override fun doInBackground(vararg voids: Void?): Boolean {
            var connection: HttpURLConnection? = null
            var bool = false
            try {
                val url = URL(downloadUrl)
                connection = url.openConnection() as HttpURLConnection
                connection.connect()
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Timber.w(
                        "Server returned HTTP " + connection.getResponseCode()
                            .toString() + " " +
                                connection.getResponseMessage()
                    )
                } else {
                    // use closes the response stream whether saveToFile returns or throws.
                    bool = connection.getInputStream().use { saveToFile(it) }
                }
                return bool
            } catch (e: Exception) {
                Timber.e(e)
                return false
            } finally {
                connection?.disconnect()
            }
        }

        private fun handleResult(result: Boolean) {
            // With a null listener, the !! throws a NullPointerException. That exception, and
            // anything the listener throws, is caught and logged rather than propagated.
            try {
                if (result) {
                    downloadFileListener!!.onDownloadSuccess(downloadFileName)
                } else {
                    downloadFileListener!!.onDownloadFailed()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG, "Download Failed with Exception - " + e.localizedMessage)
            }
            super.onPostExecute(result)
        }
    }


    /**
     * Returns false without writing when external storage is not mounted. FileOutputStream
     * truncates an existing file of the same name. mkdirs runs first so the cache directory
     * exists.
     */
    private fun saveToFile(stream: InputStream): Boolean {
        if (!isExternalStorageMounted) {
            return false
        }
        val root = context.externalCacheDir
        val target = File(root, downloadFileName)
        return try {
            root!!.mkdirs()
            FileOutputStream(target).use { out ->
                val buf = ByteArray(1024)
                var len: Int
                // read returns -1 at end of stream, which ends the loop. For example, if each read
                // fills the buffer, a 2500-byte body is written as 1024, 1024 and 452 bytes.
                while ((stream.read(buf).also { len = it }) > 0) {
                    out.write(buf, 0, len)
                }
                stream.close()
            }
            // Scanning is asynchronous: true is returned without waiting, and the callback only
            // logs.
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
        Timber.d("-> uri=$uri")
    }

    val isExternalStorageMounted: Boolean
        get() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    companion object {
        private val TAG: String = PdfDownloadTask::class.java.getSimpleName()
    }
}
