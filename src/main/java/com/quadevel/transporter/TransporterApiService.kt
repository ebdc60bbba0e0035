/*
 * Builds the Retrofit client that uploads raw blobs. getApi returns INSTANCE when it is set, or
 * otherwise creates an API under the object's lock. The new API uses the shared OkHttp client, the
 * base URL from apiUrl and a Gson converter.
 */
package com.quadevel.transporter

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.quadevel.androidcommons.AppContextProvider
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

object TransporterApiService {

    @JvmField
    var INSTANCE: TransporterApi? = null
    val baseUrl: String
        get() = apiUrl

    @JvmStatic
    fun getApi(): TransporterApi =
        synchronized(this) {
            INSTANCE ?: createApi(AppContextProvider.commonConfig.okHttpClient)
        }

    private fun createApi(client: OkHttpClient): TransporterApi {
        // Gson maps camelCase field names to snake_case, so launchSessionId becomes
        // launch_session_id.
        val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
            .create(TransporterApi::class.java)
    }

    interface TransporterApi {
        @POST
        @Headers("Content-Type: application/octet-stream")
        fun uploadBlob(
            @Url url: String,
            @HeaderMap headers: Map<String, String>,
            @Body body: RequestBody
        ): Call<Void>
    }
}
