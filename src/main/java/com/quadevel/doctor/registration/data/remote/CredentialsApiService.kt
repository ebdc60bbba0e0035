/*
 * Exposes a Retrofit client for two credential endpoints: uploading a raw document and submitting
 * the credentials form as JSON. The client is built on the first read of api through
 * createDefaultApi, which comes from BaseService, and is then cached in instance. createApi joins
 * Gson conversion, the OkHttpClient it is given and BaseService's base URL.
 */
package com.quadevel.doctor.registration.data.remote

import com.quadevel.doctor.network.service.BaseService
import com.quadevel.doctor.registration.data.model.CredentialsSubmitRequest
import com.quadevel.doctor.registration.data.model.UploadDocumentResponse
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT

object CredentialsApiService : BaseService<CredentialsApiService.CredentialsApi>() {
    interface CredentialsApi {
        /**
         * The body goes out as given, so its content type comes from the RequestBody itself; the
         * file's type and name travel only in headers.
         */
        @POST("/v1/files/documents/credential_document")
        suspend fun uploadDocument(
            @Header("X-File-Type") fileType: String,
            @Header("X-File-Name") fileName: String,
            @Body body: RequestBody
        ): Response<UploadDocumentResponse>

        /**
         * Response<Void> means success is judged by the status code alone, since there is no body
         * to parse.
         */
        @Headers("Content-Type: application/json")
        @PUT("/v3/doctors/credentials")
        suspend fun submitCredentials(
            @Body request: CredentialsSubmitRequest
        ): Response<Void>
    }

    @Volatile
    private var instance: CredentialsApi? = null

    /**
     * The volatile read skips the lock once a client is set; the second check inside synchronized
     * stops two threads that both saw null from each building one.
     */
    val api: CredentialsApi
        get() = instance ?: synchronized(this) {
            instance ?: createDefaultApi().also { instance = it }
        }

    override fun createApi(okHttpClient: OkHttpClient): CredentialsApi {
        return Retrofit.Builder()
            .baseUrl(baseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
            .create(CredentialsApi::class.java)
    }
}
