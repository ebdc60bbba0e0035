/*
 * Lazily builds one Retrofit client for the config endpoint, using the shared OkHttpClient and
 * base URL from AppContextProvider and a Gson converter with underscore field naming. getApi uses
 * double-checked locking on the volatile field, so concurrent first callers create the API only
 * once.
 */
package com.quadevel.prodconfig.appconfig.repository.remote.network

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.quadevel.androidcommons.AppContextProvider
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import kotlin.jvm.Volatile
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

object AppConfigNetworkService {

    /**
     * Public and mutable, so code outside getApi can set or replace it; getApi only creates an
     * instance when this is null.
     */
    @JvmField
    @Volatile
    var api: AppConfigApi? = null

    @JvmStatic
    fun getApi(): AppConfigApi {
        if (api == null) {
            synchronized(this) {
                // Rechecked inside the lock because another thread may have set api between the
                // outer check and entering the monitor.
                api = api ?: createApi(AppContextProvider.commonConfig.okHttpClient)
            }
        }
        return api as AppConfigApi
    }

    interface AppConfigApi {

        @GET
        suspend fun fetchConfig(@Url url: String): Response<JsonElement>
    }

    private fun getBaseUrl(): String {
        return AppContextProvider.commonConfig.baseUrl
    }

    private fun createApi(client: OkHttpClient): AppConfigApi {
        val gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()
        val retrofit = Retrofit.Builder()
            .baseUrl(getBaseUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
        return retrofit.create(AppConfigApi::class.java)
    }
}
