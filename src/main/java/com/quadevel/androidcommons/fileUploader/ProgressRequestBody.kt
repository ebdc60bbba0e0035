package com.quadevel.androidcommons.fileUploader

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileInputStream
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * A specialized [RequestBody] implementation that reports upload progress for file uploads.
 * This class wraps a [File] object and provides progress callbacks during the upload process.
 *
 * Each progress update is posted to the main thread with a 500ms delay.
 *
 * @property mFile The file to be uploaded
 * @property mListener Callback interface for progress updates
 */
class ProgressRequestBody(
    private val mFile: File,
    private val mListener: UploadCallbacks
) : RequestBody() {

    /**
     * Interface for receiving upload progress callbacks.
     * Callbacks are delivered on the main thread.
     */
    interface UploadCallbacks {
        /**
         * Called periodically during upload to report progress.
         *
         * @param percentage The upload progress as a percentage (0-100)
         */
        fun onProgress(percentage: Int)

        /**
         * Called when the upload is complete.
         *
         * @param totalBytes The total number of bytes uploaded
         */
        fun onFinished(totalBytes: Long)
    }

    companion object {
        /** Buffer size for file reading and writing operations, set to 2KB */
        private const val DEFAULT_BUFFER_SIZE = 2048
    }

    /**
     * Returns the Content-Type of the request body.
     * Always "application/octet-stream".
     *
     * @return The media type for the request body
     */
    override fun contentType(): MediaType? {
        return "application/octet-stream".toMediaTypeOrNull()
    }

    /**
     * Returns the length of the content in bytes.
     *
     * @return The length of the file in bytes
     */
    override fun contentLength(): Long {
        // Must equal the number of bytes writeTo emits, because the request declares this length.
        return mFile.length()
    }

    /**
     * The file is deleted once it has been written, so the body can be transmitted only once.
     *
     * @return Always true
     */
    override fun isOneShot(): Boolean {
        return true
    }

    /**
     * Writes the request body to the given sink.
     * This method handles copying the file content to the network request
     * and dispatches progress updates to the UI thread.
     *
     * @param sink The destination to write to
     */
    override fun writeTo(sink: BufferedSink) {
        // Captured once, so the progress and onFinished values use the size at the start of the
        // write.
        val length = mFile.length()
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)

        FileInputStream(mFile).use { fileInputStream ->
            var uploaded: Long = 0
            // The handler is bound to the main looper, so callbacks run on the UI thread whichever
            // thread performs the write.
            val progressUpdater = ProgressUpdater(Handler(Looper.getMainLooper()))

            while (true) {
                val read = fileInputStream.read(buffer)
                if (read == -1) break

                // Progress is scheduled before the current chunk is counted, so it lags one
                // buffer. With 5000 bytes the updates read 0, 40 and 81 percent; onProgress never
                // reports 100.
                progressUpdater.scheduleProgress(uploaded, length)
                uploaded += read
                sink.write(buffer, 0, read)
            }

            progressUpdater.scheduleFinished(length)
        }

        // clean up the file
        mFile.delete()
    }

    /**
     * Helper class to post progress updates to the UI thread.
     * Each callback is delivered after a fixed delay.
     *
     * @property handler Handler bound to the main thread for posting delayed tasks
     */
    private inner class ProgressUpdater(
        private val handler: Handler
    ) {
        /** Delay before each progress update in milliseconds (500ms) */
        private val UI_DELAY_IN_MILLIS: Int = 500

        /**
         * Schedules an update of the progress percentage after a delay.
         *
         * @param uploaded The number of bytes uploaded so far
         * @param total The total number of bytes to upload
         */
        fun scheduleProgress(uploaded: Long, total: Long) {
            // uploaded and total are captured when posting, so each delayed callback reports its
            // own snapshot. Integer division floors the percentage.
            handler.postDelayed({ mListener.onProgress((uploaded * 100 / total).toInt()) }, UI_DELAY_IN_MILLIS.toLong())
        }

        /**
         * Schedules a notification that the upload has finished after a delay.
         *
         * @param length The total number of bytes uploaded
         */
        fun scheduleFinished(length: Long) {
            // Posted with the same delay after the last progress post, so it runs after every
            // progress callback on the main queue.
            handler.postDelayed({ mListener.onFinished(length) }, UI_DELAY_IN_MILLIS.toLong())
        }
    }
}
