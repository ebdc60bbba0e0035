/*
 * Copies files into folders under the app's private files directory and gives each copy a name
 * that does not clash with an existing file. copyFileToAppDirectory drives the flow:
 * createFilePath splits off the extension, getUniqueFilePath picks the image or general folder by
 * the MIME type of the extension and adds -1, -2 and so on until a name is free, and the stream
 * helpers copy the bytes. splitFileName cuts at the first dot while getFileExtension uses the last
 * one, so "a.tar.gz" splits into "a" and ".tar.gz" but has the extension "gz".
 */
package com.quadevel.madura.ui.chat.utils

import android.media.MediaScannerConnection
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import misc.GeneratedAliasExcludeFromTestCoverage
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale

/**
 * ChatFileUtil
 * Utility to handle files, copy files, create file paths etc.
 */
object ChatFileUtil {

    /**
     * Both folder paths are built once from the app name and are relative to filesDir. For an app
     * named "App", images go to "App/App Images".
     */
    private val FILES_PATH = ChatUIConfig.getAppName() + File.separator + "Files"
    private val IMAGE_PATH = ChatUIConfig.getAppName() + File.separator + ChatUIConfig.getAppName() + " Images"
    private const val EOF = -1
    const val MAX_SIZE_FILE_IN_MB = 20

    @GeneratedAliasExcludeFromTestCoverage
    @Throws(IOException::class)
    private fun copyStreamWithBuffer(
        input: InputStream,
        output: OutputStream,
        buffer: ByteArray = ByteArray(DEFAULT_BUFFER_SIZE)
    ): Long {
        var count: Long = 0
        var n: Int
        // Reads until read returns -1. Each chunk can be shorter than the buffer, so only n bytes
        // are written. The total is a Long, so counts past 2 GB do not overflow.
        while (EOF != (input.read(buffer).also { n = it })) {
            output.write(buffer, 0, n)
            count += n.toLong()
        }
        return count
    }

    private const val DEFAULT_BUFFER_SIZE = 1024 * 4

    @GeneratedAliasExcludeFromTestCoverage
    @Throws(IOException::class)
    private fun copyStream(
        input: InputStream,
        output: OutputStream
    ): Int {
        val count = copyStreamWithBuffer(input, output)
        // The whole stream is always copied. Only the reported count becomes -1 when it exceeds
        // Integer.MAX_VALUE.
        return if (count > Integer.MAX_VALUE) -1 else count.toInt()
    }

    /**
     * The extension keeps its leading dot, so "photo.jpg" passes ".jpg".
     */
    fun createFilePath(fileName: String) = getUniqueFilePath(fileName, splitFileName(fileName)[1])

    @GeneratedAliasExcludeFromTestCoverage
    fun getUniqueFilePath(
        fileName: String,
        extension: String
    ): String {
        val file =
            File(
                ChatUIConfig.appContext.filesDir.path,
                if (isImageFile(fileName)) IMAGE_PATH else FILES_PATH
            )
        if (!file.exists()) {
            file.mkdirs()
        }
        val basicPath = file.absolutePath + File.separator
        val splitFileName = splitFileName(fileName)
        var newFile: File
        var i = 0
        // Tries candidate names in order. If photo.jpg and photo-1.jpg already exist, the result
        // is photo-2.jpg.
        while (true) {
            newFile =
                if (i == 0) {
                    File(basicPath + splitFileName[0] + extension)
                } else {
                    File(basicPath + splitFileName[0] + "-" + i + extension)
                }
            if (!newFile.exists()) {
                break
            }
            i += 1
        }
        return newFile.absolutePath
    }

    @GeneratedAliasExcludeFromTestCoverage
    fun getFileExtension(fileName: String): String {
        var start = 0
        // Takes everything after the last dot, with underscores removed. Without a dot, lastIndexOf
        // gives -1, so the whole name is used. For example, "x.JP_G " becomes "jpg".
        val _forking_ = fileName.substring(fileName.lastIndexOf('.') + 1).replace("_", "")
        var end = _forking_.length - 1
        var isInTail = true
        // Trim characters up to ' ' from both ends
        while (start <= end) {
            // Scans from the tail until it meets a non-space character, then switches to scanning
            // from the head.
            val sp = if (isInTail) end else start
            // Any character with a code at or below a space, such as a tab or newline, counts as
            // whitespace.
            val isSpace = _forking_[sp].code <= ' '.code
            if (isInTail) {
                if (!isSpace) {
                    isInTail = false
                } else {
                    end--
                }
            } else if (!isSpace) {
                break
            } else {
                start++
            }
        }
        // Locale.ROOT keeps the lowercasing the same on every device locale, so the result works
        // as a MIME map key.
        return _forking_.subSequence(start, end + 1).toString().lowercase(Locale.ROOT)
    }

    @GeneratedAliasExcludeFromTestCoverage
    fun getFilePathFromUri(contentUri: Uri): String? {
        // A null cursor falls back to the URI's path. Otherwise the first row's "_data" value is
        // returned, or null when there is none.
        val cursor = ChatUIConfig.appContext.contentResolver.query(contentUri, null, null, null, null)
        return if (cursor == null) {
            contentUri.path
        } else {
            // use closes the cursor even if reading a column throws.
            val documentId = cursor.use {
                val index = it.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (it.moveToFirst() && index >= 0) it.getString(index) else null
            }
            return documentId
        }
    }

    @GeneratedAliasExcludeFromTestCoverage
    fun isImageFile(fileName: String): Boolean {
        // An unknown extension has no MIME type and is treated as a non-image.
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(fileName)) ?: return false
        return mimeType.startsWith("image")
    }

    fun scanMediaFile(file: File) {
        // Asks the media scanner to index the file, with no MIME hint and no completion callback.
        MediaScannerConnection.scanFile(ChatUIConfig.appContext, arrayOf(file.toString()), null, null)
    }

    fun copyFileToAppDirectory(file: File): File {
        val fileName = file.name
        val filePath = createFilePath(fileName)
        val newFile = File(filePath)
        // On an IOException the stack trace is printed and the target File is still returned, so
        // the file may be missing or only partly written.
        try {
            FileInputStream(file).use { input ->
                FileOutputStream(newFile).use { output ->
                    copyStream(input, output)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return newFile
    }

    @GeneratedAliasExcludeFromTestCoverage
    fun splitFileName(fileName: String): Array<String> {
        var name = fileName
        var extension = ""
        // Splits at the first dot. "archive.tar.gz" gives "archive" and ".tar.gz", ".hidden" gives
        // an empty name, and a name without a dot gets an empty extension.
        val i = fileName.indexOf('.')
        if (i != -1) {
            name = fileName.substring(0, i)
            extension = fileName.substring(i)
        }
        return arrayOf(name, extension)
    }
}
