/*
 * Exposes a Retrofit client for the doctor registration endpoints: specialty search, paged
 * specialty listing, and creating or updating a doctor profile. Like the credentials service, it
 * builds its client once on the first read of api and caches it in a volatile field under
 * double-checked locking. createApi sets up Gson conversion on BaseService's base URL.
 */
package com.quadevel.doctor.registration.data.remote

import com.quadevel.doctor.network.service.BaseService
import com.quadevel.doctor.registration.data.model.CreateDoctorResponse
import com.quadevel.doctor.registration.data.model.DoctorProfileRequest
import com.quadevel.doctor.registration.data.model.SpecialtyPageResponse
import com.quadevel.doctor.registration.data.model.SpecialtySearchResponse
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

object RegistrationApiService : BaseService<RegistrationApiService.RegistrationApi>() {
    interface RegistrationApi {
        /**
         * Searches by name on the v3 path; callers may leave out perPage, which is then sent as
         * 20.
         */
        @Headers("Content-Type: application/json")
        @GET("/v3/specialities")
        suspend fun searchSpecialties(
            @Query("name") name: String,
            @Query("per_page") perPage: Int = 20
        ): Response<SpecialtySearchResponse>

        /**
         * The v2 listing is paged by page_no. It fills in 20 per page, the "active" status and the
         * "id" language unless the caller passes other values. The reply's next_page flag tells
         * whether a further page exists.
         */
        @GET("/v2/specialities")
        @Headers("Content-Type: application/json")
        suspend fun getSpecialties(
            @Query("page_no") pageNo: Int,
            @Query("per_page") perPage: Int = 20,
            @Query("status") status: String = "active",
            @Query("language") language: String = "id"
        ): Response<SpecialtyPageResponse>

        /**
         * Update and create send the same DoctorProfileRequest and return the same reply type;
         * only the verb differs, PUT here and POST below.
         */
        @Headers("Content-Type: application/json")
        @PUT("/v3/doctors")
        suspend fun updateDoctorProfile(
            @Body request: DoctorProfileRequest
        ): Response<CreateDoctorResponse>

        @Headers("Content-Type: application/json")
        @POST("/v3/doctors")
        suspend fun createDoctorProfile(
            @Body request: DoctorProfileRequest
        ): Response<CreateDoctorResponse>
    }

    @Volatile
    private var instance: RegistrationApi? = null

    /**
     * Same lazy, locked creation as in CredentialsApiService, so every caller shares a single
     * client once it has been built.
     */
    val api: RegistrationApi
        get() = instance ?: synchronized(this) {
            instance ?: createDefaultApi().also { instance = it }
        }

    override fun createApi(okHttpClient: OkHttpClient): RegistrationApi {
        return Retrofit.Builder()
            .baseUrl(baseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
            .create(RegistrationApi::class.java)
    }
}
