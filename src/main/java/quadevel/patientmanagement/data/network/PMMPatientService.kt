/*
 * Defines the Retrofit endpoints for deleting a patient profile and fetching a profile card, and
 * builds the client that serves them. createService combines the configured base URL, a Gson
 * converter that maps camelCase fields to snake_case JSON, and the OkHttpClient passed in.
 * Retrofit then generates the IProfileService implementation from the annotated interface. The
 * ApiConstants paths are compile-time constants, so they can be joined inside the annotations, and
 * the companion object hands out one lazily created shared instance.
 */
package quadevel.patientmanagement.data.network

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import quadevel.patientmanagement.data.source.remote.model.FetchKtpApi
import quadevel.patientmanagement.data.source.remote.model.ProfileDeletionAPI
import quadevel.patientmanagement.util.PMMConfig
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.Query

class PMMPatientService : PMMBaseService<PMMPatientService.IProfileService>() {

    interface IProfileService {
        /**
         * Sends the ProfileDeletionAPI body as JSON to /v2/patients/{id}/delete; Call<Void> means
         * any response body is discarded.
         */
        @PATCH(ApiConstants.CHECK_PROFILE_DELETION)
        @Headers("Content-Type: application/json")
        fun deleteProfile(
            @Path("id") id: String?,
            @Body profileDeletionAPI: ProfileDeletionAPI
        ): Call<Void>

        /**
         * The joined path is /v2/patients/{id}/card/url, so id "p1" with cardType "A" requests
         * /v2/patients/p1/card/url?cardType=A.
         */
        @GET(ApiConstants.V2_PATIENTS + ApiConstants.GET_PROFILE_CARD_URL)
        fun getProfileCard(
            @Path("id") id: String?, @Query("cardType") cardType: String?
        ): Call<FetchKtpApi>
    }

    override fun createService(okHttpClient: OkHttpClient): IProfileService {
        val baseUrl = PMMConfig.getInstance().baseUrl
        // With LOWER_CASE_WITH_UNDERSCORES, a field named cardType is written to and read from
        // JSON as card_type.
        val gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttpClient)
            .build()
        return retrofit.create(IProfileService::class.java)
    }

    object ApiConstants {
        const val GET_PROFILE_CARD_URL = "/{id}/card/url"
        const val V2_PATIENTS = "/v2/patients"
        const val CHECK_PROFILE_DELETION = "$V2_PATIENTS/{id}/delete"
    }

    companion object {
        private var instance: PMMPatientService? = null

        @GeneratedAliasExcludeFromTestCoverage
        fun getInstance(): PMMPatientService {
            if (instance == null) {
                instance = PMMPatientService()
            }
            return instance!!
        }
    }
}
