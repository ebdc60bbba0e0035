/*
 * Declares the apotik lite REST endpoints as a Retrofit interface and builds one shared
 * implementation of it. createApi wires the base URL, a Gson converter and the OkHttp client
 * passed in by BaseService. getInstance builds that implementation once per process and hands the
 * same object to every caller. Each method returns an unstarted Call, so callers choose whether to
 * execute or enqueue it.
 */
package com.quadevel.doctor.apotiklite

import com.google.gson.JsonElement
import com.quadevel.doctor.apotiklite.data.remote.AbandonOrderBody
import com.quadevel.doctor.apotiklite.data.remote.ConfirmOrderBody
import com.quadevel.doctor.apotiklite.data.remote.CreateOrderApi
import com.quadevel.doctor.apotiklite.data.remote.CreateOrderBody
import com.quadevel.doctor.apotiklite.data.remote.DoctorPreferredPharmacy
import com.quadevel.doctor.apotiklite.data.remote.GeoValidateRequestBody
import com.quadevel.doctor.apotiklite.data.remote.ProductAvailability
import com.quadevel.doctor.apotiklite.data.remote.consultation.ALConsultationDetailApiResponse
import com.quadevel.doctor.apotiklite.data.remote.consultation.MultiGetApi
import com.quadevel.doctor.network.service.BaseService
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit service of apotik lite: preferred pharmacies, consultation detail, location check and
 * the cart's customer order. One API is shared by the map, cart and preferred-pharmacy sources.
 */
class PreferredPharmacyService : BaseService<PreferredPharmacyService.IPreferredPharmacyService>() {

    /**
     * Every path below starts with a slash, so Retrofit resolves it from the host of getBaseUrl
     * and drops any path the base URL has.
     */
    override fun createApi(okHttpClient: OkHttpClient): IPreferredPharmacyService {
        return Retrofit.Builder()
            .baseUrl(getBaseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
            .create(IPreferredPharmacyService::class.java)
    }

    interface IPreferredPharmacyService {

        /**
         * page and per_page are sent as given; the search variant below adds the query text.
         */
        @GET("$API_VERSION_V1/consultations/{consultation_id}/preferred-pharmacies")
        fun getActivePreferredPharmacy(
            @Path("consultation_id") consultationId: String,
            @Query("page") page: Int,
            @Query("per_page") perPage: Int
        ): Call<ProductAvailability>

        @GET("$API_VERSION_V1/consultations/{consultation_id}/preferred-pharmacies/search")
        fun searchPreferredPharmacy(
            @Path("consultation_id") consultationId: String,
            @Query("query") query: String,
            @Query("page") page: Int,
            @Query("per_page") perPage: Int
        ): Call<ProductAvailability>

        @GET("$API_VERSION_V2/consultations/{consultation_id}")
        fun getConsultationDetail(@Path("consultation_id") consultationId: String): Call<ALConsultationDetailApiResponse>

        /**
         * The tag is placed after the literal "tags:" in the path segment, and paging here uses
         * page_no instead of page.
         */
        @GET("$API_VERSION_V1/preferences/tags:{tag}")
        fun getDoctorPreference(
            @Path("tag") tag: String,
            @Query("type") type: String,
            @Query("page_no") page: Int,
            @Query("per_page") perPage: Int
        ): Call<DoctorPreferredPharmacy>

        /**
         * This call, confirm and abandon parse the response as a raw, nullable JsonElement rather
         * than a typed model.
         */
        @POST("$API_VERSION_V1/merchant-locations/geo-validate")
        fun validateLocation(@Body body: GeoValidateRequestBody): Call<JsonElement?>

        /**
         * createOrder and getOrderStatus share the CreateOrderApi model; the order id used by
         * confirm, abandon and status goes in the path.
         */
        @POST("$API_VERSION_V1/customer-orders")
        fun createOrder(@Body body: CreateOrderBody): Call<CreateOrderApi>

        @PUT("$API_VERSION_V1/customer-orders/{customer_order_id}/confirm")
        fun confirmOrder(
            @Path("customer_order_id") customerOrderId: String,
            @Body body: ConfirmOrderBody
        ): Call<JsonElement?>

        @PUT("$API_VERSION_V1/customer-orders/{customer_order_id}/abandon")
        fun abandonOrder(
            @Path("customer_order_id") customerOrderId: String,
            @Body body: AbandonOrderBody
        ): Call<JsonElement?>

        @GET("$API_VERSION_V1/customer-orders/{customer_order_id}")
        fun getOrderStatus(@Path("customer_order_id") customerOrderId: String): Call<CreateOrderApi>

        /**
         * All product ids travel in the one product_ids string, so the caller joins them before
         * the call.
         */
        @GET("$API_VERSION_V1/products/multi-get")
        fun multiGetProduct(@Query("product_ids") productIds: String): Call<List<MultiGetApi>>
    }

    companion object {
        private const val API_VERSION_V1 = "/v1"
        private const val API_VERSION_V2 = "/v2"

        /**
         * Volatile makes the instance written inside the lock visible to threads that read it
         * without locking.
         */
        @Volatile
        private var instance: IPreferredPharmacyService? = null

        @JvmStatic
        fun getInstance(): IPreferredPharmacyService {
            // Double-checked: the unlocked read serves every call after the first, and the second
            // read inside the lock stops two threads that both saw null from building two
            // services.
            return instance ?: synchronized(this) {
                instance ?: PreferredPharmacyService().getService().also { instance = it }
            }
        }
    }
}
