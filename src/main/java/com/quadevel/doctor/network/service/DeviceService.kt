/*
 * Builds one Retrofit client for the device endpoints and hands it out app-wide through a lazily
 * created singleton. createApi turns the OkHttp client it is given into the Retrofit-backed
 * interface, with Gson converting JSON bodies. getInstance builds that interface once through
 * buildService and caches it.
 */
package com.quadevel.doctor.network.service

import com.quadevel.doctor.network.model.DeviceAndAppInfo
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The device endpoints: registering this device and app install with the backend, and the
 * sample download the bandwidth monitor measures.
 */
class DeviceService : BaseService<DeviceService.IDeviceService>() {

    /**
     * Gson converts the DeviceAndAppInfo request and response, while the sample download's raw
     * ResponseBody passes through unconverted.
     */
    override fun createApi(okHttpClient: OkHttpClient): IDeviceService =
        Retrofit.Builder().baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create()).client(okHttpClient).build()
            .create(IDeviceService::class.java)

    interface IDeviceService {

        @Headers("Content-Type: application/json")
        @POST("/v1/devices")
        fun createDevice(@Body deviceAndAppInfo: DeviceAndAppInfo): Call<DeviceAndAppInfo>

        // @Url replaces the base URL, so the sample can be fetched from any absolute address.
        @GET
        fun fetchSampleImage(@Url url: String): Call<ResponseBody>
    }

    companion object {
        @Volatile
        private var instance: IDeviceService? = null

        @JvmStatic
        fun getInstance(): IDeviceService =
            instance ?: synchronized(this) { instance ?: DeviceService().buildService().also { instance = it } }
    }
}
