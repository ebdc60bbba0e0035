package com.quadevel.androidcommons.log

import android.content.Context
import android.os.Build
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The app's log files: where [FileLoggingTree] writes them, and the bug-report archive made of
 * them.
 */
object LogFileManager {

    private const val LOG_DIRECTORY = "logs"
    private const val ARCHIVE_NAME = "bugreport.zip"
    private const val REPORT_ENTRY = "report.txt"
    const val LOG_FILE_EXTENSION = ".log"

    /** The directory that holds the log files, created if missing. */
    @JvmStatic
    fun getLogDirectoryPath(context: Context): String {
        val directory = File(context.filesDir, LOG_DIRECTORY)
        directory.mkdirs()
        return directory.absolutePath
    }

    /** The file that the log named logFileName is written to. */
    @JvmStatic
    fun getLogFile(context: Context, logFileName: String): File =
        File(getLogDirectoryPath(context), logFileName + LOG_FILE_EXTENSION)

    /** Deletes every file in the log directory, the archive included. */
    @JvmStatic
    fun clearLogFiles(context: Context) {
        File(getLogDirectoryPath(context)).listFiles()?.forEach { it.delete() }
    }

    /**
     * Zips the log named logFileName together with a report of the user's comments, the doctor's
     * name and the device into [ARCHIVE_NAME] in the log directory.
     *
     * @return the archive's path, or null when it could not be written
     */
    @JvmStatic
    fun generateArchive(context: Context, userComments: String, doctorName: String, logFileName: String): String? {
        val archive = File(getLogDirectoryPath(context), ARCHIVE_NAME)
        return try {
            ZipOutputStream(archive.outputStream()).use { zip ->
                zip.putNextEntry(ZipEntry(REPORT_ENTRY))
                zip.write(report(context, userComments, doctorName).toByteArray())
                zip.closeEntry()
                val logFile = getLogFile(context, logFileName)
                if (logFile.exists()) {
                    zip.putNextEntry(ZipEntry(logFile.name))
                    logFile.inputStream().use { it.copyTo(zip) }
                    zip.closeEntry()
                }
            }
            archive.absolutePath
        } catch (e: IOException) {
            Timber.e(e, "Unable to write the log archive")
            null
        }
    }

    private fun report(context: Context, userComments: String, doctorName: String): String {
        val version = try {
            LogUtils.getInstalledVersionName(context)
        } catch (e: Exception) {
            null
        }
        return "Doctor: $doctorName\n" +
            "Comments: $userComments\n" +
            "App version: $version\n" +
            "Device: ${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE}\n"
    }
}
