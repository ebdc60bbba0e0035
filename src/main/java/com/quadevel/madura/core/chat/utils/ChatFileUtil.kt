/*
 * Copies the content behind an Android Uri into a local file and provides helpers for file names,
 * extensions and size checks. createFileFromUri resolves the display name with getFileName,
 * reduces it to a bare name, creates a temp file from the split name, renames it to the full name,
 * then streams the content in through copyStream with a 4 KB buffer. imagePath and filesPath are
 * lateinit, so reading either before assignment throws.
 */
package com.quadevel.madura.core.chat.utils

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

@Suppress("NestedBlockDepth")
public object ChatFileUtil {
    public lateinit var imagePath: String
    public lateinit var filesPath: String
    private const val DEFAULT_BUFFER_SIZE = 1024 * 4
    private const val EOF = -1
    private const val TEMP_SPLIT_FILE_NAME = "temp_split_file_name"

    private fun copyStream(
        inputStream: InputStream,
        outputStream: OutputStream?
    ): Int {
        val count = copyWithBuffer(inputStream, outputStream)
        // The total is counted as a Long; any amount above Int.MAX_VALUE, about 2 GB, is reported
        // as -1 rather than a truncated Int.
        return if (count > Int.MAX_VALUE) {
            EOF
        } else {
            count.toInt()
        }
    }

    private fun copyWithBuffer(
        inputStream: InputStream,
        outputStream: OutputStream?,
        buffer: ByteArray = ByteArray(DEFAULT_BUFFER_SIZE)
    ): Long {
        var count = 0L
        var n: Int
        // Reads up to 4096 bytes per pass and writes exactly the n bytes read, stopping when read
        // returns -1.
        while (EOF != inputStream.read(buffer).also { n = it }) {
            outputStream!!.write(buffer, 0, n)
            count += n
        }
        return count
    }

    public fun createFileFromUri(fileUri: Uri, context: Context): File {
        val inputStream = context.contentResolver.openInputStream(fileUri)
        val fileName = toLocalFileName(getFileName(fileUri, context))
        val arrayNameParts = splitFileName(fileName)
        // createTempFile rejects prefixes shorter than three characters, so a base name such as
        // "ab" uses the fixed prefix; the extension, e.g. ".pdf", becomes the suffix.
        val file = File.createTempFile(if (arrayNameParts[0].length >= 3) arrayNameParts[0] else TEMP_SPLIT_FILE_NAME, arrayNameParts[1])
        // The temp file has a generated name, so it is renamed to the original name in the same
        // directory; deleteOnExit removes it when the JVM exits normally.
        val destFile = renameFile(file, fileName)
        destFile.deleteOnExit()
        var output: FileOutputStream? = null
        try {
            output = FileOutputStream(destFile)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        try {
            if (inputStream != null) {
                copyStream(inputStream, output)
            }
        } finally {
            inputStream?.close()
            output?.close()
        }
        return destFile
    }

    private fun toLocalFileName(name: String): String {
        val baseName = File(name).name
        // File(name).name drops any directory part, so "a/b/report.pdf" becomes "report.pdf";
        // empty, "." and ".." use the fixed name.
        return if (baseName.isEmpty() || baseName == "." || baseName == "..") {
            TEMP_SPLIT_FILE_NAME
        } else {
            baseName
        }
    }

    public fun getFileExtension(fileName: String): String {
        // With no dot, lastIndexOf gives -1 and the whole name is used; "photo.JP_G" gives "jpg"
        // and "README" gives "readme".
        val fileExtension = fileName.substring(fileName.lastIndexOf('.') + 1)
        return fileExtension.replace("_", "").trim { it <= ' ' }.lowercase()
    }

    public fun getFileName(fileUri: Uri, context: Context): String {
        var result: String? = null
        if (fileUri.scheme == "content") {
            val cursor: Cursor? =
                context.contentResolver.query(fileUri, null, null, null, null)
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result =
                        cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor?.close()
            }
        }
        // When the scheme is not content or no display name was found, the last path segment is
        // used, e.g. "/storage/docs/a.txt" yields "a.txt".
        if (result == null) {
            result = fileUri.path
            val cut = result!!.lastIndexOf(File.separator)
            if (cut != -1) {
                result = result.substring(cut + 1)
            }
        }
        return result
    }

    public fun isLargerThanMb(
        file: File,
        allowableSizeInMb: Int
    ): Boolean {
        return try {
            file.fileSizeMb > allowableSizeInMb
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    public fun isWithinSizeLimit(
        fileSize: Long,
        allowableSizeInMb: Int
    ): Boolean {
        val fileSizeInBytes = fileSize
        // The Long literals keep large limits from overflowing Int; 4096 MB is 2^32 bytes.
        val allowableSizeInBytes = allowableSizeInMb * 1024L * 1024L
        return fileSizeInBytes <= allowableSizeInBytes
    }

    public fun renameFile(file: File, newName: String): File {
        val newFile = File(file.parent, newName)
        // An existing file at the target is deleted first; the target File is returned whether or
        // not renameTo succeeds.
        if (newFile != file) {
            if (newFile.exists()) {
                newFile.delete()
            }
            file.renameTo(newFile)
        }
        return newFile
    }

    public fun splitFileName(fileName: String): Array<String> {
        var name = fileName
        var extension = ""
        val dotPosition: Int = fileName.lastIndexOf('.')
        if (dotPosition != -1) {
            name = fileName.substring(0, dotPosition)
            // The extension keeps its dot, so "a.tar.gz" splits into "a.tar" and ".gz"; with no
            // dot the extension is empty.
            extension = fileName.substring(dotPosition)
        }
        return arrayOf(name, extension)
    }

    public val File.fileSizeMb: Double
        get() {
            // Divides whole numbers before converting, so sizes are floored to full megabytes: a
            // 1.9 MB file reports 1.0.
            return (this.length() / 1024 / 1024).toDouble()
        }
}
