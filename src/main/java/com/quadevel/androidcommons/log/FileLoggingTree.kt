package com.quadevel.androidcommons.log

import android.content.Context
import android.util.Log
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A Timber tree that appends every log line to the log file named logFileName in the app's log
 * directory (see [LogFileManager]), for bug reports.
 */
class FileLoggingTree(context: Context, logFileName: String) : Timber.Tree() {

    private val logFile: File = LogFileManager.getLogFile(context.applicationContext, logFileName)

    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val line = buildString {
            append(synchronized(timeFormat) { timeFormat.format(Date()) }).append(' ')
            append(priorityLetter(priority)).append('/').append(tag ?: "-").append(": ")
            // Timber has already appended the throwable's stack trace to the message.
            append(message).append('\n')
        }
        synchronized(this) {
            try {
                logFile.parentFile?.mkdirs()
                logFile.appendText(line)
            } catch (e: IOException) {
                Log.e(TAG, "Unable to write to $logFile", e)
            }
        }
    }

    private fun priorityLetter(priority: Int): Char = when (priority) {
        Log.VERBOSE -> 'V'
        Log.DEBUG -> 'D'
        Log.INFO -> 'I'
        Log.WARN -> 'W'
        Log.ERROR -> 'E'
        else -> 'A'
    }

    private companion object {
        const val TAG = "FileLoggingTree"
    }
}
