/*
 * Uploads a file with progress reporting and publishes every update and outcome as a Status on the
 * inherited liveData. The request body reports progress while it is being written, and each report
 * is posted as a Success with no response. When the call completes, a successful JSON reply is
 * posted with progress 100, and a failure is posted as Status.Error.
 */
package com.quadevel.androidcommons.fileUploader

import com.quadevel.androidcommons.arch.LiveDataUseCase
import com.quadevel.androidcommons.arch.Status
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.utils.ErrorUtils

import java.io.File
import java.io.IOException

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

class UCFileUploader : LiveDataUseCase<UCFileUploader.RequestValues, UCFileUploader.ResponseValue>() {

    private lateinit var TAG: String
    /**
     * Each instance creates its own client rather than receiving one.
     */
    private var client: OkHttpClient = OkHttpClient()

    override fun executeUseCase(requestValues: RequestValues) {
        val requestBody: Request?
        requestBody = Request.Builder()
                .url(requestValues.url)
                .post(ProgressRequestBody(requestValues.file, object : ProgressRequestBody.UploadCallbacks {

                    // Progress values are posted from the thread writing the body, which is why
                    // postValue is used instead of setValue.
                    override fun onProgress(progress: Int) {
                        this@UCFileUploader.liveData
                                .postValue(Status.Success(ResponseValue(null, progress)))
                    }

                    override fun onFinished(progress: Long) {

                    }
                }))
                .build()

        // IOException and JSONException are caught here.
        try {
            val response = client.newCall(requestBody).execute()
            // A non-2xx status is reported as the same generic server error as the exceptions
            // below, so status codes are not told apart.
            if (!response.isSuccessful) {
                liveData.postValue(Status.Error(ErrorUtils.serverError(null)))
                response.close()
                return
            }

            val responseObject = JSONObject(response.body?.string())
            // The final value pairs the parsed body with progress 100. Observers can tell it from
            // progress updates because its response is non-null.
            val result = ResponseValue(responseObject, 100)
            liveData.postValue(Status.Success(result))

        } catch (e: IOException) {
            liveData.postValue(Status.Error(ErrorUtils.serverError(null)))
        } catch (e: JSONException) {
            liveData.postValue(Status.Error(ErrorUtils.serverError(null)))
        }
    }

    class ResponseValue constructor(private val response: JSONObject?, private val progress: Int) : UseCase.ResponseValue

    /**
     * Callers must use the two-argument constructor. After the no-argument one, reading url or
     * file throws UninitializedPropertyAccessException.
     */
    class RequestValues() : UseCase.RequestValues {
        constructor(url: String, file: File) : this() {
            this.url = url
            this.file = file
        }
        internal lateinit var url: String
            private set
        internal lateinit var file: File
            private set
    }
}
