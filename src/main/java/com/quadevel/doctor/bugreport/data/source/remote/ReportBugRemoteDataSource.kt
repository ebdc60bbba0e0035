/*
 * Sends a log archive file to the bug report endpoint, with the file name, doctor name and request
 * id as headers, and hands back the raw HTTP response. Any response, including an HTTP error, goes
 * to onSuccess; only a call that fails with no response reaches onFailure. clearInstance drops the
 * single instance so the next getInstance creates a new one.
 */
package com.quadevel.doctor.bugreport.data.source.remote

import com.quadevel.androidcommons.network.ApiError
import com.quadevel.doctor.bugreport.domain.repository.ReportBugRepository
import com.quadevel.doctor.network.service.GiliService
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Uploads a bug report archive (POST /v1/files/error_log); the callback gets the HTTP response.
 */
class ReportBugRemoteDataSource private constructor() {

    @Suppress("UNCHECKED_CAST")
    fun uploadReport(
        reportBugFilePath: String, doctorNameWithSalutation: String?, requestId: String?,
        reportBugRepositoryCallback: ReportBugRepository.ReportBugRepositoryCallback<*>
    ) {
        // The callback's type argument is taken to be Response<Void>, whatever the caller
        // declared.
        val callback = reportBugRepositoryCallback as ReportBugRepository.ReportBugRepositoryCallback<Response<Void>>
        val file = File(reportBugFilePath)
        // A null doctor name or request id is sent as an empty header value instead of failing.
        val headers = mapOf(
            "X-File-Name" to file.name,
            "X-Doctor-Name" to doctorNameWithSalutation.orEmpty(),
            "X-Request-Id" to requestId.orEmpty()
        )
        // The file is sent as raw bytes and read when the request is written, so it must still
        // exist when the call runs.
        GiliService.service.uploadErrorLog(headers, file.asRequestBody("application/octet-stream".toMediaType()))
            .enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    callback.onSuccess(response)
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    // If the throwable has no message, a fixed text is used instead.
                    callback.onFailure(ApiError().apply { setErrorMessage(t.message ?: "Uploading bug report failed") })
                }
            })
    }

    fun clearInstance() {
        INSTANCE = null
    }

    companion object {
        private var INSTANCE: ReportBugRemoteDataSource? = null

        @JvmStatic
        fun getInstance(): ReportBugRemoteDataSource =
            INSTANCE ?: ReportBugRemoteDataSource().also { INSTANCE = it }
    }
}
