package com.quadevel.madura.ui.chat.media

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.Base64
import com.quadevel.madura.core.chat.data.models.ChatMediaMeta
import com.quadevel.madura.core.chat.utils.ChatFileUtil
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Client-side pre-upload guard for videos. Reads size / MIME / duration via
 * [MediaMetadataRetriever] and rejects oversize or overlong videos; on success it also
 * builds a small Base64 JPEG thumbnail. The retriever is always released.
 *
 * The retriever is obtained through a replaceable [retrieverFactory], and the thumbnail
 * through a replaceable [thumbnailEncoder].
 */
object ChatMediaValidator {
    const val MIME_MP4 = "video/mp4"
    const val MIME_QUICKTIME = "video/quicktime"
    const val THUMBNAIL_JPEG_QUALITY = 60
    const val THUMBNAIL_MAX_EDGE_PX = 160
    private val SUPPORTED_VIDEO_MIME_TYPES = setOf(MIME_MP4, MIME_QUICKTIME)

    internal var retrieverFactory: () -> MediaMetadataRetriever = { MediaMetadataRetriever() }

    /**
     * These are shared state of the object, so a replacement affects every later validation.
     */
    internal var thumbnailEncoder: (Bitmap) -> String? = ::encodeThumbnail

    /**
     * Validates [file] against [maxSizeMb] and [maxDurationSec], running the platform
     * retriever work in [ioDispatcher].
     */
    suspend fun validateVideo(
        file: File,
        maxSizeMb: Int,
        maxDurationSec: Int,
        ioDispatcher: CoroutineContext,
    ): VideoValidationResult =
        withContext(ioDispatcher) {
            validateVideoSync(file, maxSizeMb, maxDurationSec)
        }

    /** Blocking validation for call sites already off the main thread. */
    fun validateVideoSync(
        file: File,
        maxSizeMb: Int,
        maxDurationSec: Int,
    ): VideoValidationResult {
        // Non-positive limits fall back to the defaults.
        val effectiveMaxSizeMb = ChatMediaLimits.getMaxUploadMb(maxSizeMb)
        val effectiveMaxDurationSec = ChatMediaLimits.getMaxVideoSeconds(maxDurationSec)
        // A missing or empty file returns before any retriever is created, so there is nothing to
        // release.
        if (!file.exists() || file.length() == 0L) {
            return VideoValidationResult.Unreadable
        }
        // The retriever is created outside the try, so an exception from the factory reaches the
        // caller instead of becoming Unreadable.
        val retriever = retrieverFactory()
        return try {
            readVideo(retriever, file, effectiveMaxSizeMb, effectiveMaxDurationSec)
        } finally {
            releaseRetriever(retriever)
        }
    }

    private fun readVideo(
        retriever: MediaMetadataRetriever,
        videoFile: File,
        maxSizeMb: Int,
        maxDurationSec: Int,
    ): VideoValidationResult {
        return try {
            retriever.setDataSource(videoFile.absolutePath)
            // The MIME type reported by the container wins. The file extension is consulted only
            // when the metadata gives null.
            val mimeType =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                    ?: getMimeType(videoFile)
            if (mimeType == null || mimeType !in SUPPORTED_VIDEO_MIME_TYPES) {
                return VideoValidationResult.UnsupportedFormat
            }

            val sizeBytes = videoFile.length()
            // Checks run in order: format, size, then duration. A file failing several checks
            // reports the first one.
            if (!ChatFileUtil.isWithinSizeLimit(sizeBytes, maxSizeMb)) {
                return VideoValidationResult.TooLarge(sizeBytes, maxSizeMb)
            }

            val durationMs =
                retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    ?.toLongOrNull()
            // A missing, non-numeric or zero duration counts as Unreadable, not TooLong.
            if (durationMs == null || durationMs <= 0L) {
                return VideoValidationResult.Unreadable
            }
            // Whole seconds are compared. With a 60 s cap, 60999 ms passes and 61000 ms fails.
            if (durationMs / 1000L > maxDurationSec) {
                return VideoValidationResult.TooLong(durationMs, maxDurationSec)
            }

            // A null frame still yields Valid with no thumbnail. The frame is recycled even if the
            // encoder throws, and that exception then becomes Unreadable.
            val thumbnail =
                retriever.getFrameAtTime(0L)?.let { frame ->
                    try {
                        thumbnailEncoder(frame)
                    } finally {
                        frame.recycle()
                    }
                }

            VideoValidationResult.Valid(
                ChatMediaMeta(
                    ChatMediaMeta.MediaType.VIDEO,
                    durationMs,
                    sizeBytes,
                    mimeType,
                    null,
                    thumbnail,
                ),
            )
        } catch (exception: Exception) {
            // Only the exception class name is logged.
            Timber.w("video validation failed: %s", exception.javaClass.simpleName)
            VideoValidationResult.Unreadable
        }
    }

    private fun releaseRetriever(retriever: MediaMetadataRetriever) {
        try {
            // Release failures are logged and swallowed, so they never replace the result being
            // returned.
            retriever.release()
        } catch (exception: Exception) {
            Timber.w("retriever release failed: %s", exception.javaClass.simpleName)
        }
    }

    /** MIME type guessed from the file extension, or null when it is not a supported video. */
    fun getMimeType(file: File): String? =
        when (file.extension.lowercase(Locale.ROOT)) {
            "mp4" -> MIME_MP4
            "mov" -> MIME_QUICKTIME
            else -> null
        }

    /**
     * Scales [frame] down so its longer edge is at most [THUMBNAIL_MAX_EDGE_PX] and returns it as
     * an unwrapped Base64 JPEG, or null for a frame without size.
     */
    internal fun encodeThumbnail(frame: Bitmap): String? {
        val maxEdge = max(frame.width, frame.height)
        if (maxEdge <= 0) return null
        // Scale is capped at 1, so small frames are never enlarged. For example, 1920x1080 scales
        // by 160/1920 to 160x90.
        val scale = min(1.0f, THUMBNAIL_MAX_EDGE_PX.toFloat() / maxEdge)
        val scaled =
            Bitmap.createScaledBitmap(
                frame,
                max(1, (frame.width * scale).roundToInt()),
                max(1, (frame.height * scale).roundToInt()),
                true,
            )
        val bytes =
            ByteArrayOutputStream().use { stream ->
                scaled.compress(Bitmap.CompressFormat.JPEG, THUMBNAIL_JPEG_QUALITY, stream)
                stream.toByteArray()
            }
        // createScaledBitmap can return the source bitmap itself. The caller recycles the frame,
        // so only a distinct copy is recycled here.
        if (scaled !== frame) {
            scaled.recycle()
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }
}
