/*
 * Builds the Retrofit client for the geocoding endpoints lazily and shares it. HDLocationConfig is
 * read only once, when the service is first built, so later changes to the config don't reach the
 * cached client.
 */
package com.quadevel.location.data.network

import com.quadevel.location.HDLocationConfig
import com.quadevel.location.data.model.GeoCodeResultApi
import com.quadevel.location.data.model.PlaceDetailApi
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The geocoding API at HDLocationConfig.baseUrl, over HDLocationConfig.httpClient (a plain client
 * until one is set). Built once, on first use.
 */
object GeoCodeNetworkService {

    @Volatile
    private var instance: HDLocationGeoCodeApi? = null

    fun getInstance(): HDLocationGeoCodeApi {
        // The volatile read skips the lock once the client is built, and inside the lock the elvis
        // keeps a second thread from building it again. If buildService throws because no baseUrl
        // is set, instance stays null and the next call tries again.
        if (instance == null) {
            synchronized(this) {
                instance = instance ?: buildService(HDLocationConfig.getInstance())
            }
        }
        return instance as HDLocationGeoCodeApi
    }

    private fun buildService(config: HDLocationConfig): HDLocationGeoCodeApi {
        // Retrofit requires the base URL to end with a slash, and the relative paths below resolve
        // against it.
        return Retrofit.Builder()
            .baseUrl(checkNotNull(config.baseUrl) { "HDLocationConfig baseUrl must be set" })
            .addConverterFactory(GsonConverterFactory.create())
            .client(config.httpClient ?: OkHttpClient())
            .build()
            .create(HDLocationGeoCodeApi::class.java)
    }

    interface HDLocationGeoCodeApi {
        /** Places matching the search text. */
        @GET("v1/locations/geocode")
        fun getGeoCode(
            @Query("query") query: String,
            @Query("map_service_provider") mapServiceProvider: String
        ): Call<GeoCodeResultApi>

        @GET("v1/locations/places/{place_id}")
        fun getPlaceDetail(
            @Path("place_id") placeId: String,
            @Query("map_service_provider") mapServiceProvider: String
        ): Call<PlaceDetailApi>
    }
}
