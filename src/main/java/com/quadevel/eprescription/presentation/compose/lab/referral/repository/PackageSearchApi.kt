/*
 * Declares the Retrofit endpoints for searching lab packages or tests, loading one package's
 * details, and listing a consultation's lab referrals; each returns a Call that the caller must
 * execute or enqueue.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.repository

import com.quadevel.eprescription.presentation.compose.lab.referral.model.PackagesListResponseModel
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.LabTestReferralApi
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.PackageDetailsApi
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface PackageSearchApi {
    companion object {
        private const val SEARCH = "/search"
    }

    /**
     * Resolves to /v3/halolabs/packages/search; a null icdCode drops that query parameter from the
     * request.
     */
    @GET("${API_HALO_LABS_PACKAGES}${SEARCH}")
    @Headers("Content-Type: application/json")
    fun searchPackages(
        @Query("per_page") perPage: Int,
        @Query("page_no") pageNO: Int,
        @Query("search_text") searchText: String,
        @Query("is_test") isTest: Boolean,
        @Query("icd_code") icdCode: String?,
    ): Call<PackagesListResponseModel>

    /**
     * The leading slash makes this path, like the other two, relative to the host root, so any
     * path segment in the base URL is discarded.
     */
    @GET("/v1/halolabs/packages/{packageOrTestId}")
    @Headers("Content-Type: application/json")
    fun fetchPackageDetails(
        @Path("packageOrTestId") packageOrTestId: String,
    ): Call<PackageDetailsApi>

    @GET("/v1/consultations/{consultationId}/lab-referrals")
    @Headers("Content-Type: application/json")
    fun fetchLabTestReferrals(
        @Path("consultationId") consultationId: String,
    ): Call<LabTestReferralApi>
}
