/*
 * Builds a zip of a log file in the app files directory and empties that directory after an
 * upload. zipLog makes sure the directory exists, builds the entry path and has zipFiles stream it
 * into transporter.zip, returning that path, or null on any error. clearTransporterDir removes
 * transporter.zip too, since it lies in the same directory.
 */
package com.quadevel.transporter.dispatcher

import android.content.Context
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import timber.log.Timber

private const val BUFFER = 2048

private const val ZIP_EXTENSION = "zip"

@Suppress("TooGenericExceptionCaught", "PrintStackTrace")
class LogZipManager {
    companion object {
        fun newInstance(): LogZipManager = LogZipManager()
    }

    /**
     * Top-level files are deleted; for a subdirectory only its direct children are deleted and the
     * subdirectory stays. A missing or empty directory does nothing.
     */
    fun clearTransporterDir(context: Context) {
        val transporterDirectory = File(getFilesPath(context))
        val files = transporterDirectory.listFiles()
        if (!(files == null || files.size == 0)) {
            for (file in files) {
                if (file.exists() && file.isDirectory) {
                    deleteChildren(file)
                } else {
                    deleteFile(file)
                }
            }
        }
    }

    private fun deleteChildren(dataFile: File) {
        if (dataFile.exists() && dataFile.isDirectory) {
            val children = dataFile.list()!!
            var i = 0
            while (i < children.size) {
                File(dataFile, children[i]).delete()
                i += 1
            }
        }
    }

    private fun deleteFile(dataFile: File): Boolean {
        return dataFile.delete()
    }

    fun zipLog(context: Context, file: File): String? {
        val zipPath = getFilesPath(context) + "/transporter.zip"
        val zipDir = File(getFilesPath(context))
        if (!zipDir.exists()) {
            zipDir.mkdirs()
        }
        return if (zipFiles(buildEntryPaths(file, context), zipPath)) {
            zipPath
        } else null
    }

    /**
     * With filesDir /data/f and a log at /data/a/log.txt, the single path is
     * /data/f/transporter/data/a/log.txt.
     */
    private fun buildEntryPaths(file: File, context: Context) =
        ArrayList<String>().apply {
            add(context.filesDir.toString() + "/transporter" + file.absolutePath)
        }
            .toTypedArray()

    /**
     * The zip is created or truncated before any entry is read, so an error leaves a partial
     * transporter.zip and returns false.
     */
    private fun zipFiles(pathsToZip: Array<String>, zipFilePath: String): Boolean {
        var origin: BufferedInputStream? = null
        var out: ZipOutputStream? = null
        try {
            val dest = FileOutputStream(zipFilePath)
            out =
                ZipOutputStream(BufferedOutputStream(dest))
            val data = ByteArray(BUFFER)
            for (i in pathsToZip.indices) {
                // Paths ending in "zip" are skipped rather than nested.
                if (!pathsToZip[i].endsWith(ZIP_EXTENSION)) {
                    val fi = FileInputStream(pathsToZip[i])
                    origin = BufferedInputStream(fi, BUFFER)
                    // Only the text after the last slash names the entry, so ".../x/log.txt" is
                    // stored as "log.txt".
                    val entryName = pathsToZip[i].substring(pathsToZip[i].lastIndexOf("/") + 1)
                    val zipEntry =
                        ZipEntry(entryName)
                    out.putNextEntry(zipEntry)
                    var count: Int
                    while (origin.read(data, 0, BUFFER).also { count = it } >= 0) {
                        out.write(data, 0, count)
                    }
                    origin.close()
                } else {
                    Timber.d("skipping zip entry : ", pathsToZip[i])
                }
            }
            // Closing writes the zip's central directory before success is reported; the finally
            // block repeats the closes inside runCatching.
            out.close()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            runCatching { origin?.close() }
            runCatching { out?.close() }
        }
        return false
    }

    fun getFilesPath(context: Context) = context.filesDir.toString()
}
