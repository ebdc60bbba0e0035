package com.quadevel.madura.ui.chat.pdf

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.Closeable
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Keep [PdfRenderer] usage in one place so callers only render pages and close when done.
 */
class ChatPdfDocument(
    private val descriptor: ParcelFileDescriptor,
) : Closeable {
    private val renderer = PdfRenderer(descriptor)
    val pageCount: Int = renderer.pageCount
    private val pageLock = Mutex()

    @Volatile
    private var closed = false

    /**
     * Render one page on [Dispatchers.IO], scaled to [targetWidthPx].
     * Calling after [close] throws [CancellationException].
     */
    suspend fun renderPage(
        index: Int,
        targetWidthPx: Int,
    ): Bitmap {
        // PdfRenderer allows only one open page at a time, so renders run one by one; close()
        // frees resources only if it gets this lock.
        try { pageLock.withLock {
            if (closed) throw CancellationException("PDF closed")
            try {
                return withContext(Dispatchers.IO) {
                    val page = renderer.openPage(index)
                    try {
                        val width = targetWidthPx.coerceAtLeast(1)
                        // Height keeps the page aspect ratio: a 600x800 page at width 300 gives
                        // 400. Both sides stay at least 1 for createBitmap.
                        val height = (page.height.toFloat() * width / page.width).toInt().coerceAtLeast(1)
                        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                            // Fill white first so areas the page leaves undrawn do not show as
                            // transparent.
                            eraseColor(Color.WHITE)
                            page.render(this, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        }
                    } finally {
                        page.close()
                    }
                }
            } finally {
                // close() could not take the lock while rendering, so release here
                if (closed) release()
            }
        } } finally {
            // The lock is free again, so a close() that came during the render can release now.
            if (closed) close()
        }
    }

    /**
     * While a render holds the lock, its finally block sees closed and does the release.
     */
    override fun close() {
        closed = true
        if (pageLock.tryLock()) {
            try {
                release()
            } finally {
                pageLock.unlock()
            }
        }
    }

    private fun release() {
        runCatching { renderer.close() }
        runCatching { descriptor.close() }
    }
}
