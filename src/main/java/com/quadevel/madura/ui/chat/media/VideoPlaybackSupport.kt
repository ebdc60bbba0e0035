/*
 * Decides whether a local video can be played by opening it with MediaExtractor, taking its first
 * video track and asking the regular codec list for a decoder. checkSupport runs that probe on the
 * given coroutine context and keeps every outcome, Unknown included, under the caller's key for
 * the life of the object. probeFile does no caching.
 */
package com.quadevel.madura.ui.chat.media

import android.media.MediaCodecList
import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import timber.log.Timber

object VideoPlaybackSupport {

    private val cache = ConcurrentHashMap<String, PlaybackSupport>()

    private var extractorFactory: () -> MediaExtractor = { createExtractor() }

    private var decoderFinder: (MediaFormat) -> String? = ::findDecoderName

    private fun createExtractor(): MediaExtractor = MediaExtractor()

    private fun findDecoderName(format: MediaFormat): String? =
        MediaCodecList(MediaCodecList.REGULAR_CODECS).findDecoderForFormat(format)

    fun isUnsupported(result: PlaybackSupport): Boolean = result is PlaybackSupport.Unsupported

    suspend fun checkSupport(
        file: File,
        cacheKey: String,
        ioContext: CoroutineContext,
    ): PlaybackSupport {
        // A hit returns without touching the file, so a changed file under the same key keeps its
        // earlier result.
        cache[cacheKey]?.let { return it }
        val result =
            withContext(ioContext) {
                probeFile(file)
            }
        cache[cacheKey] = result
        return result
    }

    fun probeFile(file: File): PlaybackSupport {
        val extractor = extractorFactory()
        return try {
            extractor.setDataSource(file.absolutePath)
            // A file with zero tracks gives an empty list and ends as Unsupported with a null
            // mime.
            val formats = List(extractor.trackCount) { extractor.getTrackFormat(it) }
            // The first video track decides whether a decoder is available
            val videoFormat =
                formats.firstOrNull { it.getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true }
                    ?: return PlaybackSupport.Unsupported(codecMime = null)
            val mime = videoFormat.getString(MediaFormat.KEY_MIME)
            if (decoderFinder(videoFormat) != null) PlaybackSupport.Supported else PlaybackSupport.Unsupported(codecMime = mime)
        } catch (e: Exception) {
            Timber.e("video decoder check failed: %s", e.javaClass.simpleName)
            // Any failure, such as an unreadable path, becomes Unknown rather than Unsupported,
            // and only the exception class name is logged.
            PlaybackSupport.Unknown
        } finally {
            // Runs on every path, including the early return when no video track exists.
            extractor.release()
        }
    }
}
