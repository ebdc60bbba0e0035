/*
 * Starts file downloads through the system DownloadManager, once the URL has an http or https
 * scheme and PermissionUtils has allowed storage access. startDownload saves the file to the
 * public Downloads directory and shows a completion notification. startDownloadToShare saves it to
 * the app's external Downloads directory, then registers a completion receiver and hands the file
 * Uri to the callback when the status is successful. Rejected schemes and enqueue failures are
 * logged through Timber and as a Transporter event keyed DOCUMENT_FILE_URL_ISSUE.
 */
package com.quadevel.androidcommons.pdf

import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.errorevent.TransporterInstance
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

internal object DownloadUtils {
    /**
     * Supplies the IO context used to enqueue requests and the main context used to register the
     * completion receiver.
     */
    private var coroutineContextProvider: CoroutineContextProvider = AppCoroutineContextProvider

    private fun Activity.downloadFile(
        uri: Uri,
        fileName: String,
        downloadUrl: String,
    ) {
        // The safe cast yields null if the service is not a DownloadManager, and then the launched
        // coroutine does nothing.
        val downloadManager =
            getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
        // Each call launches in a new scope, so the function returns before the request is
        // enqueued.
        CoroutineScope(coroutineContextProvider.ioContext).launch {
            downloadManager?.let {
                try {
                    // The file lands in the shared public Downloads directory under fileName, and
                    // the system notification stays visible once the download completes.
                    it.enqueue(
                        DownloadManager.Request(uri)
                            .setAllowedNetworkTypes(
                                DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE,
                            )
                            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                            .setTitle(fileName)
                            .setDestinationInExternalPublicDir(
                                Environment.DIRECTORY_DOWNLOADS,
                                fileName,
                            ),
                    )
                } catch (exception: IllegalArgumentException) {
                    // Only IllegalArgumentException is caught here; the full URL goes to Timber,
                    // while the Transporter event carries just the exception message.
                    Timber.e(exception, "downloadFile: failed to enqueue download for URL: $downloadUrl")
                    val className = DownloadUtils::class.java.simpleName
                    TransporterInstance.logGenericEvent(
                        className,
                        DOCUMENT_FILE_URL_ISSUE,
                        "message: ${exception.message}",
                        LogLevel.INFO,
                    )
                }
            }
        }
    }

    private fun Activity.downloadFileToShare(
        uri: Uri,
        fileName: String,
        downloadUrl: String,
        onDownloadSuccess: ((Uri) -> Unit)?,
    ) {
        val downloadManager =
            getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
        CoroutineScope(coroutineContextProvider.ioContext).launch {
            try {
                // Unlike downloadFile, the file goes to the app-specific external Downloads
                // directory with no notification; a null manager ends the coroutine with no
                // callback.
                val downloadId =
                    downloadManager?.enqueue(
                        DownloadManager.Request(uri)
                            .setAllowedNetworkTypes(
                                DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE,
                            )
                            .setTitle(fileName)
                            .setMimeType("plain/text")
                            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
                            .setDestinationInExternalFilesDir(
                                this@downloadFileToShare,
                                Environment.DIRECTORY_DOWNLOADS,
                                fileName,
                            ),
                    ) ?: return@launch
                // Built from the same dir and fileName as the request destination. It is handed
                // to the callback only once this download has completed successfully.
                val fileUri =
                    Uri.fromFile(
                        File(
                            this@downloadFileToShare.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                            fileName,
                        ),
                    )
                val appContext = this@downloadFileToShare.applicationContext
                // Registration switches to the main context; the receiver captures fileUri and
                // downloadId from the IO part above.
                withContext(coroutineContextProvider.mainContext) {
                    ContextCompat.registerReceiver(
                        appContext,
                        object : BroadcastReceiver() {
                            override fun onReceive(context: Context, intent: Intent) {
                                // Every download completion broadcast reaches this receiver, so
                                // ones for other ids, or with no id extra (read as -1), are
                                // skipped and the receiver stays registered.
                                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != downloadId) return
                                // Unregistered on the same application context it was registered
                                // on, and before the query, so it handles exactly one matching
                                // completion.
                                appContext.unregisterReceiver(this)
                                // Reads the status row for this id; an empty cursor, a null
                                // manager or any status other than STATUS_SUCCESSFUL gives false,
                                // and use closes the cursor.
                                val succeeded =
                                    downloadManager?.query(DownloadManager.Query().setFilterById(downloadId))?.use { cursor ->
                                        cursor.moveToFirst() &&
                                            cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) ==
                                            DownloadManager.STATUS_SUCCESSFUL
                                    } == true
                                // A failed download ends without calling the callback.
                                if (succeeded) onDownloadSuccess?.invoke(fileUri)
                            }
                        },
                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                        ContextCompat.RECEIVER_EXPORTED,
                    )
                }
            } catch (exception: IllegalArgumentException) {
                Timber.e(exception, "downloadFileToShare: failed to enqueue download for URL: $downloadUrl")
                val className = DownloadUtils::class.java.simpleName
                TransporterInstance.logGenericEvent(
                    className,
                    DOCUMENT_FILE_URL_ISSUE,
                    "message: ${exception.message}",
                    LogLevel.INFO,
                )
            }
        }
    }

    internal fun startDownload(
        activity: Activity,
        downloadUrl: String,
        downloadFileName: String,
        requestCode: Int,
    ) {
        val uri = downloadUrl.toUri()
        if (!uri.isHttpScheme()) {
            Timber.d("downloadFile: invalid URI scheme for URL: $downloadUrl")
            val className = DownloadUtils::class.java.simpleName
            TransporterInstance.logGenericEvent(
                className,
                DOCUMENT_FILE_URL_ISSUE,
                "message: downloadFile: invalid URI scheme for URL",
                LogLevel.INFO,
            )
            return
        }
        // On API 29 and above the download starts at once; below that, without
        // WRITE_EXTERNAL_STORAGE, only the permission request is made with requestCode, and this
        // call starts no download.
        PermissionUtils.runWithStoragePermission(activity, requestCode) {
            activity.downloadFile(uri, downloadFileName, downloadUrl)
        }
    }

    /**
     * Same scheme check and permission gate as startDownload, but onDownloadSuccess receives a
     * file Uri once the download succeeds.
     */
    internal fun startDownloadToShare(
        activity: Activity,
        downloadUrl: String,
        downloadFileName: String,
        requestCode: Int,
        onDownloadSuccess: ((Uri) -> Unit)?,
    ) {
        val uri = downloadUrl.toUri()
        if (!uri.isHttpScheme()) {
            Timber.d("downloadFileToShare: invalid URI scheme for URL: $downloadUrl")
            val className = DownloadUtils::class.java.simpleName
            TransporterInstance.logGenericEvent(
                className,
                DOCUMENT_FILE_URL_ISSUE,
                "message: downloadFile: invalid URI scheme for URL",
                LogLevel.INFO,
            )
            return
        }
        PermissionUtils.runWithStoragePermission(activity, requestCode) {
            activity.downloadFileToShare(uri, downloadFileName, downloadUrl, onDownloadSuccess)
        }
    }

    private fun Uri.isHttpScheme(): Boolean = scheme?.lowercase() in setOf("http", "https")
}
