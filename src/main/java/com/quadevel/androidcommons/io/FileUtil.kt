package com.quadevel.androidcommons.io

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import kotlin.concurrent.thread

/**
 * Files picked or captured by the user: copies content URIs into the app cache and tells their
 * names, extensions and types.
 */
object FileUtil {

    /**
     * Copies the content behind the uri into the app cache, under its display name.
     *
     * @throws IOException when the content cannot be opened or written
     */
    @JvmStatic
    @Throws(IOException::class)
    fun getFileFromUri(context: Context, uri: Uri): File {
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return File(requireNotNull(uri.path) { "No path in $uri" })
        }
        val inputStream = context.contentResolver.openInputStream(uri)
            ?: throw IOException("Unable to open $uri")
        return inputStream.use { writeStreamToFile(context, it, getFileName(context, uri)) }
    }

    /**
     * Writes the stream into the app cache under fileName, replacing a file of that name.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun writeStreamToFile(context: Context, inputStream: InputStream, fileName: String): File {
        val file = File(context.cacheDir, fileName)
        val cachePath = context.cacheDir.canonicalPath + File.separator
        if (!file.canonicalPath.startsWith(cachePath)) {
            throw IOException("File name outside the cache: $fileName")
        }
        file.outputStream().use { inputStream.copyTo(it) }
        return file
    }

    /**
     * Downloads url into the app cache under fileName ([FileUtilsKt.downloadToCache]) off the main
     * thread; onComplete gets on the main thread whether the file was saved.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun downloadFile(context: Context, url: String, fileName: String, onComplete: (Boolean) -> Unit) {
        thread {
            val saved = FileUtilsKt.downloadToCache(url, fileName) != null
            Handler(Looper.getMainLooper()).post { onComplete(saved) }
        }
    }

    /**
     * Creates an empty, uniquely named file in the app cache, e.g. for a camera capture.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun createImageFile(context: Context, fileName: String, extension: String): File =
        File.createTempFile(fileName, extension, context.cacheDir)

    /**
     * The display name of the content, or the last segment of its path.
     */
    @JvmStatic
    fun getFileName(context: Context, uri: Uri): String {
        if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        cursor.getString(0)?.let { return it }
                    }
                }
        }
        return uri.lastPathSegment?.substringAfterLast('/') ?: "file_${System.currentTimeMillis()}"
    }

    /** The lower-case extension of the path, "" when it has none. */
    @JvmStatic
    fun getFileExtension(path: String): String =
        path.substringAfterLast('/').substringAfterLast('.', "").lowercase(Locale.ROOT)

    @JvmStatic
    fun getFileExtension(file: File): String = getFileExtension(file.name)

    /**
     * The extension of the content: from its MIME type when the resolver knows it, else from the
     * name.
     */
    @JvmStatic
    fun getFileExtension(context: Context, uri: Uri): String =
        context.contentResolver.getType(uri)
            ?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
            ?: getFileExtension(getFileName(context, uri))

    /**
     * The type of the content as an extension, e.g. "pdf" or "jpg".
     */
    @JvmStatic
    fun getFileType(context: Context, uri: Uri): String = getFileExtension(context, uri)

    /** The MIME type the path's extension stands for, null when unknown. */
    @JvmStatic
    fun getMimeType(path: String): String? =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(path))

    /** True when the file's extension is one of the given ones (ignoring case). */
    @JvmStatic
    fun isFileOfType(file: File, extensions: Array<String>): Boolean {
        val extension = getFileExtension(file)
        return extensions.any { it.equals(extension, ignoreCase = true) }
    }

    @JvmStatic
    fun isImageMimeType(mimeType: String): Boolean = mimeType.startsWith("image/")

    @JvmStatic
    fun isPdfExtension(extension: String): Boolean = extension.equals("pdf", ignoreCase = true)

    /** True when the file's size lies within [minBytes, maxBytes]. */
    @JvmStatic
    fun isFileSizeInRange(file: File, minBytes: Long, maxBytes: Long): Boolean =
        file.length() in minBytes..maxBytes
}
