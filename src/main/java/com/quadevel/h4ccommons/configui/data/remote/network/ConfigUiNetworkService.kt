/*
 * Builds the Retrofit client for the config UI endpoints once and caches it. getApi returns the
 * cached instance, and on first use gets one from the base class's getService. buildService is the
 * override that turns an OkHttpClient into a Gson-backed ConfigUiNetworkApi proxy.
 */
package com.quadevel.h4ccommons.configui.data.remote.network

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.quadevel.androidcommons.network.LocalisedText
import com.quadevel.androidcommons.network.LocalisedTextDeserializer
import com.quadevel.h4ccommons.configui.data.remote.model.BannerListApi
import com.quadevel.h4ccommons.network.QuadevelBaseService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

object ConfigUiNetworkService : QuadevelBaseService<ConfigUiNetworkService.ConfigUiNetworkApi>() {

    @JvmField
    var instance: ConfigUiNetworkApi? = null

    @JvmStatic
    fun getApi(): ConfigUiNetworkApi {
        // The outer check skips the lock once an instance is cached. The inner check stops two
        // threads that both saw null from building the client twice.
        if (instance == null) {
            synchronized(this) {
                instance = instance ?: getService()
            }
        }
        return instance as ConfigUiNetworkApi
    }

    override fun buildService(okHttpClient: OkHttpClient): ConfigUiNetworkApi {
        // Explicit SerializedName annotations override the underscore naming policy, which applies
        // only to unannotated fields. LocalisedText values go through the registered deserializer.
        val gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(LocalisedText::class.java, LocalisedTextDeserializer())
            .create()

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttpClient)
            .build()
            .create(ConfigUiNetworkApi::class.java)
    }

    interface ConfigUiNetworkApi {

        companion object {
            const val VERSION_V1 = "/v1"
            const val VERSION_V2 = "/v2"
        }

        /**
         * The leading slash makes Retrofit resolve this against the host root as /v2/banners,
         * dropping any path in the base URL. Each map entry becomes a query parameter.
         */
        @GET("$VERSION_V2/banners")
        @Headers("Content-Type: application/json")
        suspend fun getBanners(@QueryMap queryParams: Map<String, String>) : BannerListApi
    }
}
