package com.quadevel.transporter.dispatcher

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.transporter.TransporterApiService
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Uploads the zipped transporter log through [TransporterApiService].
 */
object UploadLogRemoteDataSource {

    interface UploadLogsCallback<T> {
        fun onSuccess(response: T)
        fun onFailure(error: UCError)
    }

    /**
     * Posts the zip at [filePath] to [url] as the raw request body, named "[fileName].zip". Only a
     * 2xx response is a success; any other fails with the HTTP reason phrase as the message.
     */
    fun uploadLogs(
        url: String,
        filePath: String,
        fileName: String,
        callback: UploadLogsCallback<Response<Void?>>
    ) {
        val headers = mapOf("Content-Disposition" to "attachment; filename=\"$fileName.zip\"")
        val body = File(filePath).asRequestBody("application/zip".toMediaTypeOrNull())
        TransporterApiService.getApi().uploadBlob(url, headers, body).enqueue(object : Callback<Void?> {
            override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
                if (response.isSuccessful) {
                    callback.onSuccess(response)
                } else {
                    callback.onFailure(UCError().apply { message = response.message() })
                }
            }

            override fun onFailure(call: Call<Void?>, t: Throwable) {
                callback.onFailure(UCError().apply { message = t.message })
            }
        })
    }
}
