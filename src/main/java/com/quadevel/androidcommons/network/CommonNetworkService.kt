/*
 * Exposes one lazily built Retrofit client for the health log, document upload and injection log
 * endpoints. The first read of api builds it from the OkHttpClient and base URL in
 * AppContextProvider.commonConfig. It uses a Gson converter that maps camelCase fields to
 * snake_case JSON, and the result is cached in cachedApi. Later reads reuse that instance, so
 * config changes take effect only after cachedApi is set back to null.
 */
package com.quadevel.androidcommons.network

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.androidcommons.data.remote.model.DocumentApi
import com.quadevel.androidcommons.injectionlog.data.InjectionCalendarApi
import com.quadevel.androidcommons.injectionlog.data.InjectionLogRequestBody
import com.quadevel.androidcommons.injectionlog.data.InjectionLogResponseApi
import com.quadevel.androidcommons.injectionlog.data.defaultHeaders
import com.quadevel.androidcommons.logweight.data.LogHealthRequestBody
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

object CommonNetworkService {

    /**
     * Read only when createApi runs, not on each request.
     */
    private fun baseUrl(): String = AppContextProvider.commonConfig.baseUrl

    /**
     * Public, so callers can inject an instance or clear it to force a rebuild on the next api
     * read.
     */
    @JvmField
    var cachedApi: CommonNetworkApi? = null

    interface CommonNetworkApi {
        @Headers("Content-Type: application/json")
        @PATCH("v1/treatments/health_logs/{type}/{externalId}")
        suspend fun editHealthLog(
            @Path("type") type: String,
            @Path("externalId") externalUrn: String?,
            @Body request: LogHealthRequestBody
        )

        @Headers("Content-Type: application/json")
        @POST("v1/treatments/health_logs/{type}")
        suspend fun createHealthLog(@Path("type") type: String, @Body request: LogHealthRequestBody)

        @Headers("Content-Type: application/json")
        @PUT
        fun uploadDocuments(
            @Url url: String,
            @Body requestBody: List<String>
        ): Call<List<DocumentApi>>

        companion object{
            const val TREATMENT_ID_PATH = "treatmentId"
        }

        /**
         * A null editLogId leaves the query parameter out, and defaultHeaders() is evaluated
         * afresh on each call that omits the header map.
         */
        @GET("v1/treatments/injection/{$TREATMENT_ID_PATH}/injection-calendar")
        @Headers("Content-Type: application/json")
        suspend fun fetchInjectionCalendar(
            @Path(TREATMENT_ID_PATH) treatmentId: String,
            @Query("edit_log_id") editLogId: Long? = null,
            @HeaderMap queryParams: Map<String, String> = defaultHeaders()
        ): InjectionCalendarApi

        @POST("v1/treatments/injection/{$TREATMENT_ID_PATH}/injections")
        @Headers("Content-Type: application/json")
        suspend fun createInjectionLog(
            @Path(TREATMENT_ID_PATH) treatmentId: String,
            @Body body: InjectionLogRequestBody,
            @HeaderMap headers: Map<String, String> = defaultHeaders()
        ): InjectionLogResponseApi

        @PATCH("v1/treatments/injection/{$TREATMENT_ID_PATH}/injections/{logId}")
        @Headers("Content-Type: application/json")
        suspend fun editInjectionLog(
            @Path(TREATMENT_ID_PATH) treatmentId: String,
            @Path("logId") logId: Long,
            @Body body: InjectionLogRequestBody,
            @HeaderMap headers: Map<String, String> = defaultHeaders()
        ): InjectionLogResponseApi
    }

    @JvmStatic
    val api: CommonNetworkApi
        get() {
            // Unlocked fast path for reads after the first build.
            if (cachedApi == null) {
                synchronized(this) {
                    // Rechecking inside the lock stops a second waiting thread from building
                    // another instance.
                    cachedApi = cachedApi ?: createApi(AppContextProvider.commonConfig.okHttpClient)
                }
            }
            return cachedApi as CommonNetworkApi
        }


    private fun createApi(client: OkHttpClient): CommonNetworkApi {
        // LOWER_CASE_WITH_UNDERSCORES maps a field such as treatmentId to treatment_id in JSON.
        val gson: Gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()
        return Retrofit.Builder()
            .baseUrl(baseUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
            .create(CommonNetworkApi::class.java)
    }
}
