package com.quadevel.transporter.recorder

import android.content.Context
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.transporter.Formatter
import com.quadevel.transporter.helper.Clock
import com.quadevel.transporter.helper.ClockImpl
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okio.BufferedSink
import okio.appendingSink
import okio.buffer
import okio.sink
import okio.source
import timber.log.Timber

/**
 * Default implementation of transporter [Recorder] using [File].
 * Creates a file in the device's private storage scope.
 * */
open class DefaultFileRecorder
/**
 * @param context       to access filesystem of the device
 * @param filename       name of the file
 */
(
    private val context: Context,
    private val filename: String
) : Recorder {

    private var clock: Clock = ClockImpl()
    // Three days, or 259,200,000 ms; a file at least this old is discarded whole before the next
    // write.
    private var fileExpirationTime = TimeUnit.DAYS.toMillis(3)
    // 1024 * 1024 = 1,048,576 bytes; a write must leave the file strictly below this.
    private var fileMaxSizeBytes: Long = 1024 * 1024 // 1 MB

    // Calls on the same instance cannot interleave the expire, rotate and append steps on the
    // shared file.
    @Synchronized
    override fun record(event: Formatter) {
        try {
            val dir = File(context.filesDir.path + TRANSPORTER_DIR)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            var file = File(dir.path + File.separator + filename)
            // Has no effect when the file already exists, so length and lastModified below are
            // read from a real file.
            file.createNewFile()
            if (isExpired(file)) {
                file.delete()
                file.createNewFile()
            }
            val sizeInBytes = event.format().toByteArray(Charsets.UTF_8).size
            // Example: 1,040,000 bytes stored plus a 10,000-byte event reaches the limit and
            // triggers rotation first.
            if (file.length() + sizeInBytes >= fileMaxSizeBytes) {
                file = rotateFile(file, sizeInBytes)
            }
            val sizeAfter = file.length() + sizeInBytes
            // If the event still does not fit after rotation, for example an event of 1 MB or
            // more, it is not written.
            if (sizeAfter < fileMaxSizeBytes) {
                // Append the log to the end of `file` above.
                file.appendingSink().buffer().use { bufferedSink ->
                    bufferedSink.writeUtf8(event.format())
                    bufferedSink.writeUtf8("\n")
                }
            }
        } catch (e: IOException) {
            // Only IOException is caught here; any other exception reaches the caller.
            Timber.w(e, "DefaultFileRecorder: failed to record event — dropping (device storage or path error)")
        }
    }

    fun isExpired(file: File): Boolean {
        return (clock.currentTimeMillis() - file.lastModified()) >= fileExpirationTime
    }

    /**
     *  As file size exceeds certain limit, the oldest logs need to be deleted.
     *
     *  1. Rename the existing log file to "transporterbackup.txt",
     *  2. Create a new empty file with the original name,
     *  3. Skip the oldest lines of the backup file, a little over 1/8 of the fileMaxSizeBytes,
     *     and copy the remaining lines into the new file,
     *  4. Delete the backup file.
     */
    @GeneratedAliasExcludeFromTestCoverage
    open fun rotateFile(transporterFile: File, incomingSize: Int): File {
        // Same path as transporterFile; after the rename below, this names the fresh, empty file.
        val newLogFile = File(transporterFile.path)
        // The backup sits directly in filesDir, outside TRANSPORTER_DIR, and any earlier backup is
        // replaced.
        val backupFile = File(context.filesDir.path + "/transporterbackup.txt")

        if (!backupFile.exists()) {
            backupFile.createNewFile()
        } else {
            backupFile.delete()
            backupFile.createNewFile()
        }
        transporterFile.renameTo(backupFile)
        newLogFile.createNewFile()
        var bufferedSink: BufferedSink? = null
        val bufferedSource = backupFile.source().buffer()
        try {
            // Amount of the oldest data to skip: one-eighth of the max file size.
            val maxSubsizeOfTransporterFile = fileMaxSizeBytes / 8
            var line = bufferedSource.readUtf8Line()
            // Counts exclude line terminators, so slightly more than the counted bytes is dropped.
            var skippedBytes = line?.toByteArray(Charsets.UTF_8)?.size ?: 0
            while (line != null) {
                line = bufferedSource.readUtf8Line()
                skippedBytes += line?.toByteArray(Charsets.UTF_8)?.size ?: 0
                // The line that pushes the total past the limit has already been read, so it is
                // dropped too.
                if (skippedBytes > maxSubsizeOfTransporterFile) {
                    // Over the maxSubsize - stop the loop further.
                    break
                }
            }
            // Copy the remaining, latest logs to the new file.
            bufferedSink = newLogFile.sink().buffer()
            // Copying starts with the first line after the dropped block and keeps the original
            // order.
            line = bufferedSource.readUtf8Line()
            while (line != null) {
                bufferedSink.writeUtf8(line)
                bufferedSink.writeUtf8("\n")
                line = bufferedSource.readUtf8Line()
            }
        } finally {
            // The sink is still null if reading failed before it was opened, so only opened
            // streams are closed.
            bufferedSink?.close()
            bufferedSource.close()
        }
        // Runs only after both streams are closed.
        backupFile.delete()
        return newLogFile
    }

    override fun read(): File {
        return File(filename)
    }
}
