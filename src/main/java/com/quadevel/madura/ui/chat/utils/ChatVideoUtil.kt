/*
 * Copies a video picked from a content Uri into a new file under the app cache's chat_video
 * folder, enforcing an upload size limit, and reports the outcome as a GalleryVideoResult.
 * copyFromUri runs that copy on the given coroutine context. copyGalleryVideo first checks the
 * size the provider declares, then picks an mov or mp4 extension from the MIME type, streams the
 * bytes and counts them against the same limit. A partial file is deleted before a TooLarge or
 * Unreadable result is returned.
 */
package com.quadevel.madura.ui.chat.utils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.quadevel.madura.core.chat.utils.ChatFileUtil
import com.quadevel.madura.ui.chat.media.ChatMediaLimits
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import timber.log.Timber

internal object ChatVideoUtil {

    /**
     * 64 * 1024 = 65,536 bytes are read per chunk.
     */
    private const val COPY_BUFFER_SIZE = 64 * 1024

    // MP4 (ISO base media) and QuickTime (MOV) are the types offered to the gallery picker.
    val GALLERY_VIDEO_MIME_TYPES: Array<String> = arrayOf("video/mp4", "video/quicktime")

    val UPLOADER_VIDEO_EXTENSIONS: Set<String> = setOf("mp4", "mov", "avi", "wmv")

    const val VIDEO_DIR = "chat_video"
    /**
     * 24 h × 60 min × 60 s × 1000 = 86,400,000 ms.
     */
    const val STALE_AGE_MS: Long = 24L * 60 * 60 * 1000

    fun isVideoUri(context: Context, uri: Uri): Boolean =
        context.contentResolver.getType(uri)?.startsWith("video/") == true

    suspend fun copyFromUri(
        context: Context,
        uri: Uri,
        maxSizeMb: Int,
        ioContext: CoroutineContext,
    ): GalleryVideoResult = withContext(ioContext) { copyGalleryVideo(context, uri, maxSizeMb) }

    fun createTempVideoFile(context: Context, extension: String): File {
        val outDir = File(context.cacheDir, VIDEO_DIR)
        if (!outDir.isDirectory && !outDir.mkdirs()) throw IOException("cannot create $VIDEO_DIR")
        return File(outDir, "${UUID.randomUUID()}.$extension")
    }

    fun copyGalleryVideo(context: Context, uri: Uri, maxSizeMb: Int): GalleryVideoResult {
        val limit = ChatMediaLimits.getMaxUploadMb(maxSizeMb)
        var out: File? = null
        return try {
            // A declared size lets an oversized video be rejected before any file is created; this
            // return leaves copyGalleryVideo directly. When no usable size is declared, the byte
            // count below is the only check.
            querySize(context, uri)?.let { declared ->
                if (!ChatFileUtil.isWithinSizeLimit(declared, limit)) {
                    return GalleryVideoResult.TooLarge(sizeBytes = declared, limitMb = limit)
                }
            }
            val ext = if (context.contentResolver.getType(uri) == "video/quicktime") {
                "mov"
            } else {
                "mp4"
            }
            out = createTempVideoFile(context, ext)
            var copied = 0L
            val input = context.contentResolver.openInputStream(uri)
            if (input == null) {
                out.delete()
                return GalleryVideoResult.Unreadable
            }
            input.use { inStream ->
                out.outputStream().use { outStream ->
                    val buf = ByteArray(COPY_BUFFER_SIZE)
                    while (true) {
                        val read = inStream.read(buf)
                        if (read < 0) break
                        copied += read
                        // The chunk that crosses the limit is counted but never written. copied
                        // therefore ends above the limit, and the check after the loop deletes the
                        // file.
                        if (!ChatFileUtil.isWithinSizeLimit(copied, limit)) {
                            break
                        }
                        outStream.write(buf, 0, read)
                    }
                }
            }
            if (!ChatFileUtil.isWithinSizeLimit(copied, limit)) {
                out.delete()
                GalleryVideoResult.TooLarge(sizeBytes = copied, limitMb = limit)
            } else {
                GalleryVideoResult.Copied(out)
            }
        } catch (e: IOException) {
            Timber.w("gallery video copy failed: %s", e.javaClass.simpleName)
            out?.delete()
            GalleryVideoResult.Unreadable
        } catch (e: SecurityException) {
            Timber.w("gallery video not readable: %s", e.javaClass.simpleName)
            out?.delete()
            GalleryVideoResult.Unreadable
        }
    }

    private fun querySize(context: Context, uri: Uri): Long? {
        val cursor = context.contentResolver.query(
            uri,
            arrayOf(OpenableColumns.SIZE),
            null,
            null,
            null,
        ) ?: return null
        cursor.use {
            val idx = it.getColumnIndex(OpenableColumns.SIZE)
            if (idx >= 0 && it.moveToFirst() && !it.isNull(idx)) {
                // A non-positive size is treated as unknown.
                val size = it.getLong(idx)
                // So 0 or a negative value returns null, and the caller falls back to counting
                // bytes while copying.
                return if (size > 0L) size else null
            }
        }
        return null
    }
}
