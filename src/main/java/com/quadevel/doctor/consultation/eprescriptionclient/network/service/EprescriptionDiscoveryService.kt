/*
 * Builds and shares a Retrofit client for the e-prescription discovery endpoints: product search,
 * bulk product fetch, offline product search, substitutes, referrals, preference medicines,
 * prescription notes and recommendations. Callers get the one shared service object from the
 * companion's getInstance. They then read discoveryService, which on first access builds the API
 * through the superclass's no-argument createApi(). The override below does the actual Retrofit
 * setup with the given OkHttpClient.
 */
package com.quadevel.doctor.consultation.eprescriptionclient.network.service

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.data.model.network.MedicalRecommendationDetail
import com.quadevel.doctor.consultation.eprescriptionclient.apirequestmodel.OfflineSearchProductReqBody
import com.quadevel.eprescription.data.source.remote.ApiOfflineProductList
import com.quadevel.eprescription.data.source.remote.ApiPrefMedicineList
import com.quadevel.eprescription.data.source.remote.ApiProduct
import com.quadevel.eprescription.data.source.remote.ApiProductList
import com.quadevel.eprescription.data.source.remote.DoctorSearchApi
import com.quadevel.eprescription.data.source.remote.SubmitPrescriptionReqBody
import kotlin.jvm.JvmStatic
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

class EprescriptionDiscoveryService : EprescriptionBaseService<EprescriptionDiscoveryService.DiscoveryApi>() {

  /**
   * Read from the shared consultation config each time it is called, so that config must be set up
   * before the API is first built.
   */
  override fun getBaseUrl(): String = DoctorConsultationConfig.requireInstance().baseUrl

  /**
   * The API of this service, built on first read.
   */
  val discoveryService: DiscoveryApi by lazy { createApi() }

  override fun createApi(okHttpClient: OkHttpClient): DiscoveryApi {
    // LOWER_CASE_WITH_UNDERSCORES maps unannotated Kotlin field names such as perPage to per_page,
    // while fields with @SerializedName keep their given names.
    val gson = GsonBuilder().
            setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
    return Retrofit.Builder()
            .baseUrl(getBaseUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttpClient)
            .build().create(DiscoveryApi::class.java)
  }

  /**
   * Every path starts with "/", so Retrofit resolves it from the host root of the base URL and
   * drops any path segment the base URL carries.
   */
  interface DiscoveryApi {
    companion object {
      const val API_VERSION = "/v1"
      const val API_VERSION_V2 = "/v2"
      const val API_VERSION_V3 = "/v3"
    }

    @GET("$API_VERSION_V3/products/search")
    @Headers("Content-Type: application/json")
    fun searchProducts(@Query("search_text") searchText: String?,
                       @Query("page_no") pageNo: Int,
                       @Query("per_page") perPage: Int,
                       @Query("consultation_id") consultationId: String?,
                       @Query("consultation_type") consulationType: String?,
                       @Query("document_type") documentType: String?): Call<ApiProductList>

    /**
     * Sends the product ids as a JSON array in the PUT body and gets back full product records.
     */
    @PUT("$API_VERSION_V2/products/multi_get")
    @Headers("Content-Type: application/json")
    fun multiGetProducts(@Query("customer_consultation_id") consultationId: String?,
                         @Body productIds: List<String>): Call<List<ApiProduct>>

    @PUT("$API_VERSION_V2/products")
    @Headers("Content-Type: application/json")
    fun searchOfflineProducts(@Body body: OfflineSearchProductReqBody): Call<ApiOfflineProductList>

    /**
     * Retrofit URL-encodes productId into the {productId} segment and throws if it is null.
     */
    @GET("$API_VERSION/products/{productId}/substitute-products")
    @Headers("Content-Type: application/json")
    fun getSubstituteProducts(@Path("productId") productId: String?,
                              @Query("consultation_id") consultationId: String?): Call<List<ApiProduct>>

    @GET("$API_VERSION/referrals/")
    @Headers("Content-Type: application/json")
    fun getReferrals(@Query("page_no") pageNo: Int,
                     @Query("per_page") perPage: Int,
                     @Query("search_text") searchText: String?): Call<DoctorSearchApi>

    /**
     * The literal "tags:" stays in the path and the tag follows it, so tag "x" gives
     * /v1/preferences/tags:x.
     */
    @GET("$API_VERSION/preferences/tags:{tag}")
    @Headers("Content-Type: application/json")
    fun getPreferenceMedicines(@Path("tag") tag: String?,
                               @Query("types") types: String?,
                               @Query("page_no") pageNo: Int,
                               @Query("consultation_id") consultationId: String?,
                               @Query("per_page") perPage: Int): Call<ApiPrefMedicineList>

    /**
     * Call<Void> discards the response body, so success shows only in the HTTP status. A null
     * consultationId makes Retrofit throw.
     */
    @POST("$API_VERSION/consultations/{consultationId}/notes")
    @Headers("Content-Type: application/json")
    fun submitPrescription(@Path("consultationId") consultationId: String?,
                           @Body body: SubmitPrescriptionReqBody): Call<Void>

    /**
     * The consultation id fills the path segment and must not be null.
     */
    @GET("$API_VERSION/consultations/{consultationId}/recommendations")
    @Headers("Content-Type: application/json")
    fun getRecommendations(@Path("consultationId") consultationId: String?):
            Call<MedicalRecommendationDetail>
  }
  companion object {

    /**
     * Holds the single shared service, and it is only read or written inside the synchronized
     * getInstance.
     */
    private var discoveryService: EprescriptionDiscoveryService? = null

    @JvmStatic
    @Synchronized
    fun getInstance(): EprescriptionDiscoveryService {
      if (discoveryService == null) {
        discoveryService = EprescriptionDiscoveryService()
      }
      return discoveryService!!
    }
  }
}
