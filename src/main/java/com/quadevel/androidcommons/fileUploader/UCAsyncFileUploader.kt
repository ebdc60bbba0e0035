/*
 * Uploads one file to a URL as a raw octet-stream POST and reports the outcome through the
 * inherited use-case callback. prepareUpload first picks the file-type header and, for large
 * images, a compressed copy of the file. executeUseCase then builds the request, with the
 * card-type header only when one is given, and runs it synchronously on the calling thread. Every
 * non-success path, whether a bad status, an unparseable body or any exception, is delivered
 * through onSuccess with a FAILED result and the caller's extra string.
 */
package com.quadevel.androidcommons.fileUploader

import android.content.Context
import android.text.TextUtils

import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.io.FileUtil

import java.io.File
import java.net.SocketTimeoutException

import kotlin.jvm.JvmOverloads

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class UCAsyncFileUploader(private val context: Context, private val client: OkHttpClient) :
    UseCase<UCAsyncFileUploader.RequestValues, UCAsyncFileUploader.ResponseValue>() {
    private val TAG = UCAsyncFileUploader::class.toString()
    /**
     * Extensions checked by FileUtil.isFileOfType to decide whether the image branch, including
     * compression, applies.
     */
    private val SUPPORTED_IMAGES = arrayOf("jpeg", "jpg", "png", "gif")

    /**
     * The incoming fileType is always overwritten, so callers can pass an empty string. Any file
     * that does not match SUPPORTED_IMAGES is labelled "application/pdf", whatever its real
     * content.
     */
    private fun prepareUpload(requestValues: RequestValues, fileType: String): Pair<File, String> {
        var file = requestValues.file
        var fileType = fileType
        if (FileUtil.isFileOfType(file, SUPPORTED_IMAGES)) {
            fileType = "image/" + FileUtil.getFileExtension(file)

            // With the defaults, a 600,000-byte jpg exceeds 500,000 and is compressed. If the copy
            // shrinks to 8,000 bytes, below minFileSize 10,240, the original is sent instead.
            if (file.length() > requestValues.minCompressionThreshold) {
                Timber.d("File is greatet than threshold size, initiating compression...")
                val compressedFile = Compressor(context).compressImage(file.absolutePath)
                file = compressedFile

                when {
                    compressedFile.length() < requestValues.minFileSize -> {
                        Timber.d("File size become less than threshold size after compression, not compressing..returning original...")
                        file = requestValues.file
                    }
                }
            } else {
                Timber.d("File is less than threshold size, not compressing...")
            }
        } else {
            fileType = "application/pdf"
        }
        return Pair(file, fileType)
    }

    /**
     * The isMissingFile check is made on the prepared file, so it applies to the compressed copy
     * when one was produced.
     */
    private fun isMissingFile(file: File?) = file == null || !file.exists()

    /**
     * Failures use onSuccess rather than an error callback, so receivers must inspect the result
     * field.
     */
    private fun notifyFailure(requestValues: RequestValues) {
        useCaseCallback.onSuccess(ResponseValue(extra = requestValues.extra, result = FileUploaderResult.FAILED))
    }

    override fun executeUseCase(requestValues: RequestValues) {
        val extra = requestValues.extra
        val requestBody: Request?
        val cardType = requestValues.profileCardType

        var (file, fileType) = prepareUpload(requestValues, "")

        // Returns early with no callback, so the caller receives no result for a missing file.
        if (isMissingFile(file)) {
            return
        }

        // x-card-type is sent only for a non-empty profileCardType. The body's media type is
        // always octet-stream, and the real type travels only in x-file-type.
        if (!TextUtils.isEmpty(cardType)) {
            requestBody = Request.Builder()
                    .url(requestValues.url)
                    .removeHeader("x-file-type")
                    .addHeader("x-file-type", fileType)
                    .addHeader("x-card-type", cardType)
                    .post(file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
                    .build()
        }else {
            requestBody = Request.Builder()
                    .url(requestValues.url)
                    .removeHeader("x-file-type")
                    .addHeader("x-file-type", fileType)
                    .post(file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
                    .build()
        }

        try {
            // The listener is notified just before the blocking call starts.
            val responseListener = this.requestValues?.activeThreadCountListener
            responseListener?.onActiveThreadCountChanged()

            val response = client.newCall(requestBody).execute()

            // The unsuccessful response is closed here because its body is never read.
            if (!response.isSuccessful) {
                response.close()
                notifyFailure(this.requestValues!!)
                return
            }

            // A body that is absent or is not a JSON object throws JSONException and ends in the
            // FAILED path.
            val responseObject = JSONObject(response.body?.string())
            val result = ResponseValue(responseObject, extra, FileUploaderResult.SUCCESS)
            useCaseCallback.onSuccess(result)

        } catch (e: JSONException) {
            notifyFailure(this.requestValues!!)
        } catch (e: SocketTimeoutException) {
            notifyFailure(this.requestValues!!)
        } catch (e: Exception) {
            notifyFailure(this.requestValues!!)
        }
    }

    /**
     * Sizes are in bytes. maxFileSize is stored but not read by the code shown.
     */
    class RequestValues @JvmOverloads constructor(
        internal val url: String,
        internal val file: File,
        internal val extra: String = "",
        internal val minCompressionThreshold: Long = 500000,
        internal val minFileSize: Long = 10240,
        @Suppress("UNUSED")
        private val maxFileSize: Long = 1024000,
        val activeThreadCountListener: ActiveThreadCountListener? = null,
        val profileCardType: String = ""
    ) : UseCase.RequestValues{}

    /**
     * response defaults to an empty JSONObject, so failure results carry an empty object rather
     * than null.
     */
    class ResponseValue constructor(
        internal val response: JSONObject? = JSONObject(), private val extra: String,
        private val result: FileUploaderResult
    ) : UseCase.ResponseValue{}
}
