package com.quadevel.androidcommons.pdf

import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import androidx.core.view.WindowCompat
import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.androidcommons.R
import timber.log.Timber

class DocumentPreviewActivity : AppCompatActivity() {

    private var documentUrl: String = ""
    private var documentTitle: String = ""
    private var downloadFileName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightStatusBars = true

        documentUrl = intent.getStringExtra(EXTRA_DOCUMENT_URL).orEmpty()
        // An empty URL is let through, so the screen still opens and download and share do
        // nothing. Only a non-empty URL whose scheme is not https closes the activity.
        if (documentUrl.isNotEmpty() && !isHttpsUrl(documentUrl)) {
            Timber.w("Invalid document URL: $documentUrl")
            finish()
            return
        }
        documentTitle = intent.getStringExtra(EXTRA_TITLE)
            ?: getString(R.string.document_preview_default_title)
        downloadFileName = intent.getStringExtra(EXTRA_FILE_NAME)

        setContent { renderScreen() }
    }

    @Composable
    private fun renderScreen() {
        showDocumentPreviewScreen(
            title = documentTitle,
            url = documentUrl,
            onBack = ::onBackClicked,
            onDownload = ::onDownloadClicked,
            onShare = ::onShareClicked,
        )
    }

    private fun onBackClicked() {
        onBackPressedDispatcher.onBackPressed()
    }

    private fun onDownloadClicked() {
        startDownload()
    }

    private fun onShareClicked() {
        shareCurrentDocument()
    }

    private fun startDownload() {
        // The download needs a URL, so an empty one does nothing.
        if (documentUrl.isEmpty()) return
        DownloadUtils.startDownload(
            activity = this,
            url = documentUrl,
            fileName = resolveFileName(),
            requestCode = REQUEST_CODE_WRITE_EXTERNAL_STORAGE,
        )
    }

    private fun onShareFileDownloaded(uri: Uri) {
        try {
            // uri.toFile() accepts only file-scheme URIs. It and an authority that does not match
            // "<package>.fileprovider" throw, and the catch below only logs, so no chooser
            // appears.
            val fileUri = FileProvider.getUriForFile(
                this,
                "${AppContextProvider.getAppContext().packageName}.fileprovider",
                uri.toFile(),
            )
            ShareCompat.IntentBuilder(this)
                .setType(MIME_PDF)
                .setStream(fileUri)
                .setSubject(documentTitle)
                .startChooser()
        } catch (e: Exception) {
            Timber.e(e, "Failed to share document: $documentUrl")
        }
    }

    private fun resolveFileName(): String {
        // A null or blank name falls back to a timestamp. ".pdf" is added unless already present
        // in any case: "report" becomes "report.pdf" and "scan.PDF" stays as is.
        val base = downloadFileName?.takeIf { it.isNotBlank() }
            ?: "document_${System.currentTimeMillis()}"
        return if (base.endsWith(".pdf", ignoreCase = true)) base
        else "$base.pdf"
    }

    private fun shareCurrentDocument() {
        if (documentUrl.isEmpty()) return
        DownloadUtils.startDownloadToShare(
            activity = this,
            url = documentUrl,
            fileName = resolveFileName(),
            requestCode = REQUEST_CODE_SHARE_FILE,
            onFileDownloaded = ::onShareFileDownloaded,
        )
    }

    private fun isHttpsUrl(url: String): Boolean =
        Uri.parse(url).scheme?.lowercase() == "https"

    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // Only the first grant result is checked. On a grant, the action whose request code asked
        // for the permission runs again.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                REQUEST_CODE_WRITE_EXTERNAL_STORAGE -> startDownload()
                REQUEST_CODE_SHARE_FILE -> shareCurrentDocument()
                else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    companion object {
        private const val EXTRA_DOCUMENT_URL = "extra_document_url"
        private const val EXTRA_TITLE = "extra_document_title"
        private const val EXTRA_FILE_NAME = "extra_document_file_name"
        private const val REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 1411
        private const val REQUEST_CODE_SHARE_FILE = 1412
        private const val MIME_PDF = "application/pdf"
    }
}
