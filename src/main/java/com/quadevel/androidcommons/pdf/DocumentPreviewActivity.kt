/*
 * Shows a remote PDF inside an embedded Google Docs viewer page and lets the user download or
 * share it. The activity reads the URL, title and file name from its intent and rejects a
 * non-empty URL whose scheme is not https. It then passes that state and its click handlers to a
 * Compose screen. The screen stacks a top bar over a WebView whose page callbacks clear a loading
 * flag that controls a spinner. Download and share both go through DownloadUtils with distinct
 * request codes, and a granted permission result replays whichever action matches the code.
 */
package com.quadevel.androidcommons.pdf

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import androidx.core.view.WindowCompat
import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.webView.WebViewUrlGuard
import java.net.URLEncoder
import timber.log.Timber

/**
 * Keeps the three intent values in fields so the click handlers and the permission callback can
 * reuse them after onCreate.
 */
class DocumentPreviewActivity : AppCompatActivity() {

    /**
     * Empty means no document: the https check is skipped, no WebView is built, and download and
     * share return at once.
     */
    private var documentUrl: String = ""
    private var documentTitle: String = ""
    /**
     * Null or blank makes resolveFileName fall back to a timestamped name.
     */
    private var downloadFileName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dark status bar icons, matching the white top bar that is drawn under the status bar.
        WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightStatusBars = true

        documentUrl = intent.getStringExtra(EXTRA_DOCUMENT_URL).orEmpty()
        // Only a non-empty URL is checked; finish plus return keeps setContent from running for a
        // rejected URL.
        if (documentUrl.isNotEmpty() && !isHttpsUrl(documentUrl)) {
            Timber.w("Invalid document URL: $documentUrl")
            finish()
            return
        }
        // A missing title extra falls back to the string resource, so the title is never null.
        documentTitle = intent.getStringExtra(EXTRA_TITLE)
            ?: getString(R.string.document_preview_default_title)
        downloadFileName = intent.getStringExtra(EXTRA_FILE_NAME)

        // The screen reads the fields when it composes, so they must be set before this call.
        setContent { renderScreen() }
    }

    @Composable
    private fun renderScreen() {
        DocumentPreviewScreen(
            title = documentTitle,
            url = documentUrl,
            onBack = ::onBackClicked,
            onDownload = ::onDownloadClicked,
            onShare = ::onShareClicked,
        )
    }

    /**
     * Going through the dispatcher lets any registered back callbacks run before the default
     * behaviour.
     */
    private fun onBackClicked() {
        onBackPressedDispatcher.onBackPressed()
    }

    private fun onDownloadClicked() {
        startDownload()
    }

    private fun onShareClicked() {
        shareCurrentDocument()
    }

    /**
     * resolveFileName runs on each call, so with no name extra a retry after a permission grant
     * gets a new timestamp.
     */
    private fun startDownload() {
        if (documentUrl.isEmpty()) return
        DownloadUtils.startDownload(
            activity = this,
            downloadUrl = documentUrl,
            downloadFileName = resolveFileName(),
            requestCode = REQUEST_CODE_WRITE_EXTERNAL_STORAGE,
        )
    }

    /**
     * Success callback of the share download; it expects a file-scheme Uri, since toFile throws
     * IllegalArgumentException for any other scheme and the catch below then only logs.
     */
    private fun onShareFileDownloaded(uri: Uri) {
        try {
            // The authority is built from the app package name; getUriForFile throws when no
            // provider with that authority covers the file, and the catch turns that into a log
            // line instead of a crash.
            val fileUri = FileProvider.getUriForFile(
                this,
                "${AppContextProvider.getAppContext().packageName}.fileprovider",
                uri.toFile(),
            )
            // The chooser receives a content Uri rather than a raw file path, typed as PDF, with
            // the title as subject.
            ShareCompat.IntentBuilder(this)
                .setType(MIME_PDF)
                .setStream(fileUri)
                .setSubject(documentTitle)
                .startChooser()
        } catch (e: Exception) {
            Timber.e(e, "Failed to share document: $documentUrl")
        }
    }

    /**
     * Examples: "report" becomes "report.pdf", "Report.PDF" stays as is because the suffix test
     * ignores case, and null or "  " becomes "document_<current millis>.pdf".
     */
    private fun resolveFileName(): String {
        val base = downloadFileName?.takeIf { it.isNotBlank() }
            ?: "document_${System.currentTimeMillis()}"
        return if (base.endsWith(".pdf", ignoreCase = true)) base
        else "$base.pdf"
    }

    /**
     * Same flow as startDownload, but with its own request code and a success callback that opens
     * the share chooser.
     */
    private fun shareCurrentDocument() {
        if (documentUrl.isEmpty()) return
        DownloadUtils.startDownloadToShare(
            activity = this,
            downloadUrl = documentUrl,
            downloadFileName = resolveFileName(),
            requestCode = REQUEST_CODE_SHARE_FILE,
            onDownloadSuccess = ::onShareFileDownloaded,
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
        // Only the first grant result is checked. Denials and unknown request codes go to the
        // superclass without any retry.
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
        /**
         * These codes link a permission result back to the action that needs replaying, so the two
         * values must differ.
         */
        private const val REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 1411
        private const val REQUEST_CODE_SHARE_FILE = 1412
        private const val MIME_PDF = "application/pdf"
    }
}

@Composable
private fun DocumentPreviewScreen(
    title: String,
    url: String,
    onBack: () -> Unit,
    onDownload: () -> Unit,
    onShare: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // testTagsAsResourceId exposes the testTag values set below as resource ids to UI Automator
    // based tests.
    Column(
        modifier =
            modifier
                .fillMaxSize()
                .semantics { this.testTagsAsResourceId = true }
                .background(colorResource(R.color.white)),
    ) {
        DocumentPreviewTopBar(
            title = title,
            onBack = onBack,
            onDownload = onDownload,
            onShare = onShare,
        )

        // weight(1f) gives this area all the height left below the top bar. The dark background
        // comes before the insets padding, so it also fills the area behind the navigation bar and
        // the 8dp gap above the page.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(colorResource(R.color.color_333333))
                    .navigationBarsPadding()
                    .padding(top = 8.dp),
        ) {
            // Starts true so the spinner shows until the WebView reports a finished page or a
            // main-frame error; remember keeps the value across recompositions of this Box.
            var isLoading by remember { mutableStateOf(true) }
            if (url.isNotEmpty()) {
                PdfWebView(
                    url = url,
                    onLoadingChanged = { isLoading = it },
                    modifier = Modifier.fillMaxSize(),
                )
            }
            // Declared after the WebView, so the Box draws it on top of the page.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = colorResource(R.color.colorPrimary),
                )
            }
        }
    }
}

@Composable
private fun DocumentPreviewTopBar(
    title: String,
    onBack: () -> Unit,
    onDownload: () -> Unit,
    onShare: () -> Unit,
) {
    // The white background comes before statusBarsPadding, so white extends under the status bar
    // while the row starts below it.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.white))
                .statusBarsPadding(),
    ) {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .background(colorResource(R.color.white))
                    .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ToolbarIcon(
                iconRes = R.drawable.ic_back_black,
                contentDescription = stringResource(R.string.document_preview_back_cd),
                testTag = TAG_DOCUMENT_PREVIEW_BACK,
                onClick = onBack,
            )
            // weight(1f) gives the title the width left by the three 40dp icons; one line with an
            // ellipsis keeps a long title from pushing the icons off screen.
            Text(
                text = title,
                modifier =
                    Modifier
                        .weight(1f)
                        .padding(horizontal = 8.dp),
                color = colorResource(R.color.color_333333),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.SansSerif,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
            )
            ToolbarIcon(
                iconRes = R.drawable.ic_download,
                contentDescription = stringResource(R.string.document_preview_download_cd),
                testTag = TAG_DOCUMENT_PREVIEW_DOWNLOAD,
                onClick = onDownload,
            )
            ToolbarIcon(
                iconRes = R.drawable.ic_share,
                contentDescription = stringResource(R.string.document_preview_share_cd),
                testTag = TAG_DOCUMENT_PREVIEW_SHARE,
                onClick = onShare,
            )
        }
        // A 1dp dark divider between the bar and the content area.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(colorResource(R.color.color_333333)),
        )
    }
}

/**
 * Loads the viewer page in a WebView that AndroidView creates; page callbacks report loading state
 * upward through onLoadingChanged.
 */
@Composable
@SuppressLint("SetJavaScriptEnabled")
private fun PdfWebView(
    url: String,
    onLoadingChanged: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    val viewerUrl =
        remember(url) {
            GOOGLE_DOCS_VIEWER + URLEncoder.encode(url, "UTF-8")
        }
    // onRelease destroys the WebView when the view leaves composition, freeing its resources.
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                    )
                settings.javaScriptEnabled = true
                // Scripts run, but they cannot open windows on their own, and the WebView cannot
                // read file or content URLs.
                settings.javaScriptCanOpenWindowsAutomatically = false
                settings.allowFileAccess = false
                settings.allowContentAccess = false
                settings.domStorageEnabled = true
                // A wide viewport with overview mode fits the page to the view width on load;
                // pinch zoom is enabled while the on-screen zoom buttons stay hidden.
                settings.useWideViewPort = true
                settings.loadWithOverviewMode = true
                settings.builtInZoomControls = true
                settings.displayZoomControls = false
                webViewClient =
                    object : WebViewClient() {
                        override fun onPageFinished(
                            view: WebView?,
                            url: String?,
                        ) {
                            // Fires for each finished page, and nothing in this WebView sets
                            // loading back to true.
                            onLoadingChanged(false)
                        }

                        override fun onReceivedError(
                            view: WebView?,
                            request: WebResourceRequest?,
                            error: WebResourceError?,
                        ) {
                            // Error callbacks for the main frame also clear loading, so the
                            // spinner does not outlive a failed load.
                            if (request?.isForMainFrame == false) return
                            // The check above returns only for a non-null request that is not for
                            // the main frame; a null request is handled like a main-frame failure.
                            onLoadingChanged(false)
                            Toast.makeText(
                                context,
                                R.string.something_went_wrong,
                                Toast.LENGTH_LONG,
                            ).show()
                            Timber.e("PdfWebView -> can not open document preview -> onReceivedError- $error")
                            super.onReceivedError(view, request, error)
                        }

                        override fun onReceivedHttpError(
                            view: WebView?,
                            request: WebResourceRequest?,
                            response: WebResourceResponse?,
                        ) {
                            // An HTTP error status for the main frame clears loading and shows the
                            // same toast as a network error.
                            if (request?.isForMainFrame == false) return
                            // Called for responses with status 400 or above; failed subresources
                            // return early above and leave the page showing.
                            onLoadingChanged(false)
                            Toast.makeText(
                                context,
                                R.string.something_went_wrong,
                                Toast.LENGTH_LONG,
                            ).show()
                            Timber.e("PdfWebView -> can not open document preview -> onReceivedHttpError- code ${response?.statusCode} data ${response?.data}")
                            super.onReceivedHttpError(view, request, response)
                        }

                        override fun shouldOverrideUrlLoading(
                            view: WebView,
                            request: WebResourceRequest,
                        ): Boolean {
                            // Returning true cancels the navigation in this WebView and false lets
                            // it load; the guard decides this from the request URL and the viewer
                            // domain list.
                            return WebViewUrlGuard.openExternallyIfUntrusted(
                                view.context,
                                request.url?.toString(),
                                DOCS_VIEWER_DOMAINS,
                            )
                        }
                    }
                loadUrl(viewerUrl)
            }
        },
        modifier = modifier,
        onRelease = { it.destroy() },
    )
}

/**
 * Draws a tinted 24dp icon inside a 40dp tap target. size sets 40dp, and the 8dp padding comes
 * after clickable, so the whole square responds to taps.
 */
@Composable
private fun ToolbarIcon(
    iconRes: Int,
    contentDescription: String,
    testTag: String,
    onClick: () -> Unit,
) {
    // Together with indication = null, taps show no ripple or press feedback.
    val interactionSource = remember { MutableInteractionSource() }
    Image(
        painter = painterResource(iconRes),
        contentDescription = contentDescription,
        modifier =
            Modifier
                .testTag(testTag)
                .size(40.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = { onClick() },
                )
                .padding(8.dp),
        colorFilter = ColorFilter.tint(colorResource(R.color.color_333333)),
    )
}

/**
 * The encoded document URL is appended directly to this prefix, so the prefix must end with
 * "url=".
 */
private const val GOOGLE_DOCS_VIEWER = "https://docs.google.com/gview?embedded=true&url="
/**
 * Domain list passed to the URL guard when the viewer page starts a navigation.
 */
private val DOCS_VIEWER_DOMAINS = listOf("docs.google.com")

/**
 * Public test tags for the three toolbar buttons; because the screen sets testTagsAsResourceId,
 * they also appear as resource ids.
 */
const val TAG_DOCUMENT_PREVIEW_BACK = "document_preview_back"
const val TAG_DOCUMENT_PREVIEW_DOWNLOAD = "document_preview_download"
const val TAG_DOCUMENT_PREVIEW_SHARE = "document_preview_share"
