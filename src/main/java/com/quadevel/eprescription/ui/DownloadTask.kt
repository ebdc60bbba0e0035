/*
 * Downloads the resource at downloadUrl over HttpURLConnection on a background
 * CoroutinesAsyncTask. It writes the body into the app-specific external Documents directory under
 * downloadFileName, then asks the media scanner to index the file. The inner task reads the outer
 * fields directly, so context, downloadUrl and downloadFileName must be initialised before the
 * task touches them. Progress goes to a ProgressCallbackListener when one is set and to a
 * ProgressDialog otherwise. The final boolean is reported to DownloadFileListener as either
 * complete or failed.
 */
package com.quadevel.eprescription.ui

import android.app.ProgressDialog
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import com.quadevel.androidcommons.helper.CoroutinesAsyncTask
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads the file at the download URL into the app's documents directory.
 */
class DownloadTask {
    /**
     * Used to build the ProgressDialog, resolve the external files directory and run the media
     * scanner.
     */
    private lateinit var context: Context

    private lateinit var downloadUrl: String

    private lateinit var downloadFileName: String
    private lateinit var EPRES: String

    fun getDownloadFileListener(): DownloadFileListener? {
        return downloadFileListener
    }

    /**
     * Gets the file name on success, or a fixed message on failure. Every failure path produces
     * the same message.
     */
    private var downloadFileListener: DownloadFileListener? = null
    private var progressCallbackListener: ProgressCallbackListener? = null

    private var progressDialog: ProgressDialog? = null

    interface DownloadFileListener {
        fun onDownloadComplete(downloadFileName: String)
        fun onDownloadFailed(error: String)
    }

    interface ProgressCallbackListener {
        fun onDownloadStarted()
        fun onDownloadFinished()
    }

    /**
     * An inner class, so it can read the outer download fields and listeners. It produces true
     * only when the file was fully written.
     */
    private inner class DownloadingTask : CoroutinesAsyncTask<Void?, Void?, Boolean>() {

        override fun onPreExecute() {
            super.onPreExecute()
            // When a progress listener is set, no dialog is created, and onPostExecute dismisses
            // nothing.
            progressCallbackListener?.let { progressBarCallbackListener ->
                progressBarCallbackListener.onDownloadStarted()
            } ?:
            run {
                progressDialog = ProgressDialog(context)
                progressDialog?.setMessage("Downloading...")
                progressDialog?.show()
            }
        }

        /**
         * Any exception, such as a malformed URL or a connection error, yields false instead of
         * crashing the task.
         */
        override fun doInBackground(vararg voids: Void?): Boolean = try {
            val url = URL(downloadUrl)

            val urlConnection = url.openConnection() as HttpURLConnection
            try {
                urlConnection.connect()

                // Check if server returned HTTP OK
                if (urlConnection.responseCode != HttpURLConnection.HTTP_OK) {
                    Timber.e("Server returned HTTP " + urlConnection.responseCode + " " + urlConnection.responseMessage)
                    false
                } else {
                    // The result is whatever saveStreamToFile returns, and use closes the response
                    // stream afterwards.
                    urlConnection.inputStream.use { saveStreamToFile(it) }
                }
            } finally {
                // Disconnects whether the request succeeded, failed or threw.
                urlConnection.disconnect()
            }
        } catch (e: Exception) {
            Timber.e("Download Error Exception $e")
            false
        }


        /**
         * This function will get executed after download is
         * finished successfully or there is some error.
         * @param success
         */
        override fun onPostExecute(success: Boolean?) {
            try {
                // Matches the choice made in onPreExecute: it ends either the listener's progress
                // state or the dialog.
                progressCallbackListener?.also { progressListener ->
                    progressListener.onDownloadFinished()
                } ?: run {
                    if (progressDialog != null) {
                        progressDialog?.dismiss();
                    }
                }
                // A null result is treated as a failure.
                if (success != null && success) {
                    downloadFileListener?.let { it.onDownloadComplete(downloadFileName) }
                } else downloadFileListener?.let { it.onDownloadFailed("onPostExecute result false") }
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e("Download Failed with Exception - " + e.localizedMessage)
            }
            super.onPostExecute(success)
        }
    }

    private fun saveStreamToFile(inputStream: InputStream): Boolean {
        // Writes nothing unless storage is fully mounted for read and write. False leads to
        // onDownloadFailed.
        if (!isExternalStorageMounted)
            return false

        val directory = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        val file = File(directory, downloadFileName)

        try {
            FileOutputStream(file).use { fileOutputStream ->
                directory?.mkdirs()

                val byteArray = ByteArray(1024)
                var bytesLength: Int

                // Copies in 1 KB chunks. A read result of -1 at end of stream, or 0, ends the
                // loop.
                while (true) {
                    bytesLength = inputStream.read(byteArray)

                    if (bytesLength > 0)
                        fileOutputStream.write(byteArray, 0, bytesLength)
                    else
                        break
                }

                inputStream.close()
            }

            // The scan runs asynchronously. Its callback only logs the path and content Uri, so
            // true is returned without waiting for it.
            MediaScannerConnection.scanFile(
                context,
                arrayOf(file.toString()),
                null
            ) { path: String?, uri: Uri? ->
                Timber.i("Scanned $path: -> uri=$uri")
            }
            return true
        } catch (e: IOException) {
            Timber.w("Error writing $file$e")
        }

        return false
    }

    /**
     * Returns true only for MEDIA_MOUNTED. A read-only mount counts as unavailable.
     */
    val isExternalStorageMounted: Boolean
        get() {
            val extStorageState = Environment.getExternalStorageState()

            if (Environment.MEDIA_MOUNTED == extStorageState)
                return true

            return false
        }

}
