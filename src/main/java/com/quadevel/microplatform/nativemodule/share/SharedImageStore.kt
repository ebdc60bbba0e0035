package com.quadevel.microplatform.nativemodule.share

import java.io.File
import java.io.IOException
import kotlin.text.Regex

/**
 * Persists share images into a directory. Every save first deletes files older than
 * [MAX_AGE_MS] from the directory.
 */
class SharedImageStore(
    private val directory: File,
    private val now: () -> Long = System::currentTimeMillis
) {
    /**
     * Removes files last modified before the retention window. Invoked on every save.
     */
    private fun deleteExpiredFiles() {
        val cutoff = now() - MAX_AGE_MS
        // listFiles returns null if the directory cannot be listed, and then nothing is deleted.
        // Subdirectories are kept.
        directory.listFiles()
            ?.filter { it.isFile && it.lastModified() < cutoff }
            ?.forEach { it.delete() }
    }

    /** Builds a filesystem-safe name with a canonical extension derived from the mime type. */
    private fun buildFileName(image: ShareImage): String {
        val extension = if (image.mimeType == "image/jpeg") "jpg" else "png"
        // For example, "../../x.jpeg" becomes "x" after the replace and trim, so the file stays
        // inside the directory.
        val base = image.fileName
            .substringBeforeLast('.')
            .replace(UNSAFE, "_")
            .trim('_', '.')
        // The same name overwrites an earlier file.
        return "${base.ifEmpty { "share" }}.$extension"
    }

    /** Writes the decoded image and returns the file. */
    @Throws(IOException::class)
    fun saveImage(image: ShareImage, decode: (String) -> ByteArray): File {
        directory.mkdirs()
        // Runs before the write, so the new file is never removed here.
        deleteExpiredFiles()
        val target = File(directory, buildFileName(image))
        // Decode errors propagate and nothing is written.
        target.writeBytes(decode(image.base64))
        return target
    }

    companion object {
        /** Name of the share image directory. */
        const val DIRECTORY_NAME = "microplatform_share"

        /** Files older than this are deleted on save (24 hours). */
        const val MAX_AGE_MS = 24 * 60 * 60 * 1000L

        private val UNSAFE = Regex("[^A-Za-z0-9._-]")
    }
}
