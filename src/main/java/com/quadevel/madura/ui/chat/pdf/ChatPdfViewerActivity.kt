/*
 * Opens the PDF named by the launching intent's data URI and shows its pages as a scrolling list
 * of rendered bitmaps under a title bar. onCreate composes a screen whose LaunchedEffect calls
 * openDocument, moving the state from Loading to Ready or Failed. PdfViewerScreen picks its body
 * from that state, and PdfPages emits one PdfPage per page index, each rendering its own bitmap
 * once it enters composition. One ChatPdfDocument is shared by the activity field and every page;
 * openDocument and onDestroy take the same monitor, so each opened document is closed exactly
 * once, either there or here. Callers build the launching intent with createIntent.
 */
package com.quadevel.madura.ui.chat.pdf

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quadevel.madura.ui.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Hosts [PdfViewerScreen] for in-app PDF viewing.
 *
 * The document is rendered with [ChatPdfDocument].
 */
public class ChatPdfViewerActivity : ComponentActivity() {

    /** Closed in [onDestroy]; the document is shared by every page composable. */
    @Volatile
    private var document: ChatPdfDocument? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A launch without a data URI finishes and returns before setContent, so nothing is
        // composed or opened.
        val uri = intent.data ?: run {
            finish()
            return
        }
        // A missing title extra becomes empty text in the top bar.
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty()

        setContent {
            MaterialTheme {
                // State starts as Loading whenever this composition is created and lives only as
                // long as it does.
                var state by remember { mutableStateOf<ViewerState>(ViewerState.Loading) }
                // Keyed on uri, so the open runs once for this composition and is cancelled if the
                // composition is disposed; its result replaces Loading.
                LaunchedEffect(uri) {
                    state = openDocument(uri)
                }
                PdfViewerScreen(
                    title = title,
                    state = state,
                    onBack = { finish() },
                )
            }
        }
    }

    override fun onDestroy() {
        // Same monitor as the final step of openDocument, so storing a new document there and
        // closing it here never interleave.
        synchronized(this) {
            // Nulling the field after close keeps a later call from closing the same document
            // twice.
            document?.close()
            document = null
        }
        super.onDestroy()
    }

    /**
     * Open the rendered document off the main thread.
     */
    private suspend fun openDocument(uri: Uri): ViewerState = withContext(Dispatchers.IO) {
        // A thrown exception and a null descriptor both end as Failed. CancellationException is
        // rethrown first, so a cancelled open stops the coroutine instead of being reported as a
        // failure.
        val descriptor = try {
            @Suppress("BlockingMethodInNonBlockingContext")
            contentResolver.openFileDescriptor(uri, "r")
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            Timber.e(e, "ChatPdfViewerActivity: unable to open the PDF")
            return@withContext ViewerState.Failed
        } ?: return@withContext ViewerState.Failed

        // The descriptor is ours only until the document takes it over, so a failed open closes
        // it here.
        val opened = try {
            try {
                ChatPdfDocument(descriptor)
            } catch (e: Exception) {
                descriptor.close()
                // Rethrowing lets the outer handlers tell cancellation apart from an ordinary
                // failure, which is logged and turned into Failed.
                throw e
            }
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            Timber.e(e, "ChatPdfViewerActivity: unable to open the PDF")
            return@withContext ViewerState.Failed
        }

        try {
            // The activity is checked and the field written under one lock, so onDestroy sees
            // either no document or the stored one.
            synchronized(this@ChatPdfViewerActivity) {
                if (isDestroyed) {
                    // Finishing mid-open must not leak the document
                    opened.close()
                    ViewerState.Failed
                } else {
                    document = opened
                    // The document is stored even when it has zero pages, so onDestroy still
                    // closes it; an empty document shows the failure text rather than an empty
                    // list.
                    if (opened.pageCount > 0) ViewerState.Ready(opened) else ViewerState.Failed
                }
            }
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            Timber.e(e, "ChatPdfViewerActivity: unable to open the PDF")
            ViewerState.Failed
        }
    }

    /**
     * Holds the launch constants and the stateless composables, none of which touch the activity's
     * document field.
     */
    companion object {
        const val EXTRA_TITLE: String = "extra_chat_pdf_title"

        /** Cap the rendered bitmap width. A full-screen page at device width is plenty. */
        private const val MAX_RENDER_WIDTH_PX: Int = 1600

        /**
         * A4 portrait. Used as the placeholder height before the page is rendered.
         */
        private val PAGE_ASPECT_RATIO_PLACEHOLDER: Float = 0.7072136f

        /**
         * Used both as list padding and as the gap between pages, and subtracted twice from the
         * screen width when sizing bitmaps.
         */
        private val PAGE_SIDE_PADDING: Dp = 8.dp

        /**
         * The title may be null and is then read back as empty. FLAG_GRANT_READ_URI_PERMISSION
         * passes read access to the content URI along to the viewer.
         */
        fun createIntent(context: Context, pdfUri: Uri, title: String?): Intent =
            Intent(context, ChatPdfViewerActivity::class.java).apply {
                data = pdfUri
                putExtra(EXTRA_TITLE, title)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

        /** Stateless screen content; the activity hosts this screen. */
        @OptIn(ExperimentalMaterial3Api::class)
        @Composable
        fun PdfViewerScreen(
            title: String,
            state: ViewerState,
            onBack: () -> Unit,
            modifier: Modifier = Modifier,
        ) {
            // Takes only a title, a state and a back callback, so it can be shown without the
            // activity.
            Scaffold(
                modifier = modifier,
                topBar = {
                    TopAppBar(
                        title = {
                            Text(
                                text = title,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        },
                        navigationIcon = {
                            IconButton(onClick = onBack) {
                                Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                            }
                        },
                    )
                },
            ) { innerPadding ->
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .background(MaterialTheme.colorScheme.background),
                    contentAlignment = Alignment.Center,
                ) {
                    // Exhaustive over the sealed ViewerState. Only Ready carries a document, so
                    // page rendering cannot start before the open succeeds.
                    when (state) {
                        ViewerState.Loading -> CircularProgressIndicator()
                        ViewerState.Failed -> Text(
                            text = stringResource(R.string.chat_pdf_open_failed),
                            modifier = Modifier.padding(24.dp),
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        is ViewerState.Ready -> PdfPages(document = state.document)
                    }
                }
            }
        }

        /**
         * Renders every page of [document] into a scrolling list, lazily as pages scroll into view.
         */
        @Composable
        private fun PdfPages(document: ChatPdfDocument, modifier: Modifier = Modifier) {
            // Size every bitmap to the content width, against a hard cap so a tablet does not
            // allocate a huge surface for each page.
            val pageWidthPx = with(LocalDensity.current) {
                (LocalConfiguration.current.screenWidthDp.dp - PAGE_SIDE_PADDING * 2)
                    .roundToPx()
            }.coerceIn(1, MAX_RENDER_WIDTH_PX)

            // Width example: a 411dp screen at density 2.625 gives (411 − 16)dp = 395dp, or
            // 1037px, within the cap. A 1280dp screen at density 2 gives 2528px, which is cut to
            // 1600. The lower bound of 1 keeps a width of zero or less from reaching renderPage.
            LazyColumn(
                modifier = modifier.fillMaxSize(),
                contentPadding = PaddingValues(PAGE_SIDE_PADDING),
                verticalArrangement = Arrangement.spacedBy(PAGE_SIDE_PADDING),
            ) {
                // Keys are page indices, which stay stable because the page count of an opened
                // document is fixed.
                items(count = document.pageCount, key = { index -> index }) { index ->
                    PdfPage(document = document, index = index, widthPx = pageWidthPx)
                }
            }
        }

        /** Renders a single page on demand, keeping the bitmap only while this composable is alive. */
        @Composable
        private fun PdfPage(
            document: ChatPdfDocument,
            index: Int,
            widthPx: Int,
            modifier: Modifier = Modifier,
        ) {
            // Keys match the effect below, so a change of document, index or width resets the
            // image to null and shows the placeholder until the new render finishes.
            val image = remember(document, index, widthPx) { mutableStateOf<ImageBitmap?>(null) }

            // LaunchedEffect cancels this render when the item scrolls out of the LazyColumn and
            // leaves composition. A failed render leaves null, so that page keeps its placeholder
            // spinner.
            LaunchedEffect(document, index, widthPx) {
                image.value = try {
                    document.renderPage(index, widthPx).asImageBitmap()
                } catch (ce: CancellationException) {
                    throw ce
                } catch (e: Exception) {
                    Timber.e(e, "ChatPdfViewerActivity: unable to render page %d", index)
                    null
                }
            }

            // Read once, so the null check and the Image below use the same bitmap.
            val bitmap = image.value
            if (bitmap == null) {
                // Reserve A4 height (portrait) so the list scrolls smoothly while pages render.
                Box(
                    modifier = modifier
                        .fillMaxWidth()
                        .aspectRatio(PAGE_ASPECT_RATIO_PLACEHOLDER)
                        .background(MaterialTheme.colorScheme.surfaceVariant),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
            } else {
                // Page numbers in the description are 1-based: index 0 of a 12-page document
                // passes 1 and 12 to the string resource.
                Image(
                    bitmap = bitmap,
                    contentDescription = stringResource(
                        R.string.chat_pdf_page_description,
                        index + 1,
                        document.pageCount,
                    ),
                    modifier = modifier.fillMaxWidth(),
                    contentScale = ContentScale.Fit,
                )
            }
        }
    }

    /**
     * Loading is only the initial value. Ready is produced only for a document with at least one
     * page, and Failed covers every open error or an empty document.
     */
    sealed interface ViewerState {
        data object Loading : ViewerState
        data object Failed : ViewerState
        data class Ready(val document: ChatPdfDocument) : ViewerState
    }
}
