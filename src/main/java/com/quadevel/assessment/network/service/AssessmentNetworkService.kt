/*
 * Builds and caches the Retrofit client for the assessment backend and declares its endpoints.
 * createApi is reached through the inherited api getter. It resolves the base URL from
 * configuration or a shared fallback, then wires in the cached OkHttpClient and a snake_case Gson
 * converter. The finished client is stored so later calls reuse it. Every endpoint is a suspend
 * function, so callers invoke them from coroutines.
 */
package com.quadevel.assessment.network.service

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.assessment.data.AssessmentConfig
import com.quadevel.assessment.data.model.FormGroupsApi
import com.quadevel.assessment.data.model.FormGroupsSubmitResultApi
import com.quadevel.assessment.data.model.FormSubmissionBody
import com.quadevel.assessment.data.model.SearchApiResponse
import com.quadevel.assessment.data.model.UploadDocumentApi
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

object AssessmentNetworkService : AssessmentBaseService<AssessmentNetworkService.AssessmentApi>() {

    private var assessmentApi: AssessmentApi? = null

    /**
     * A null or blank configured URL falls through to the URL that CommonUtils derives from the
     * application context.
     */
    fun getBaseUrl(): String? {
        return AssessmentConfig.getInstance()?.baseUrl.takeIf { it.isNullOrBlank().not() }
            ?: CommonUtils.getBaseUrl(AssessmentConfig.getInstance()?.applicationContext)
    }

    /**
     * Once assessmentApi is stored it is returned as is, so the okHttpClient argument only matters
     * on the first successful build.
     */
    override fun createApi(okHttpClient: OkHttpClient): AssessmentApi {
        if (assessmentApi != null) {
            return assessmentApi!!
        }
        return try {
            // Maps property names to snake_case JSON keys; for example, formGroupSource is read
            // and written as form_group_source.
            val gson: Gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create()
            // Retrofit rejects a null base URL, or one whose path does not end in "/", and either
            // case sends control to the catch block.
            val api = Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build()
                .create(AssessmentApi::class.java)
            assessmentApi = api
            api
        } catch (e: Exception) {
            e.printStackTrace()
            // This fallback has neither the Gson converter nor the configured client and is not
            // stored, so the next api read retries the full build.
            Retrofit.Builder()
                .baseUrl(CommonUtils.getBaseUrl(AssessmentConfig.getInstance()?.applicationContext))
                .build()
                .create(AssessmentApi::class.java)
        }
    }

    private const val API_VERSION_V1 = "v1"
    private const val API_VERSION_V2 = "v2"

    interface AssessmentApi {
        @Headers("Content-Type: application/json")
        @GET("{endPoint}")
        suspend fun search(
            @Path("endPoint") endPoint: String,
            @QueryMap queryMap: Map<String, String>,
            @Query("per_page") perPage: Int
        ): SearchApiResponse

        @Headers("Content-Type: application/json")
        @PUT
        suspend fun putJsonToUrl(
            @Url url: String,
            @Body data: JsonElement?
        ): JsonElement

        @Headers("Content-Type: application/json")
        @PUT("$API_VERSION_V1/documents/multi-get-signed-url")
        suspend fun getMultiSignedUrls(
            @Body externalIds: Array<String>
        ): ArrayList<UploadDocumentApi>

        @Headers("Content-Type: application/json")
        @GET("$API_VERSION_V1/form-groups/{form_group_external_id}")
        suspend fun getFormGroup(
            @Path("form_group_external_id") externalId: String,
            @Query("service_reference_id") serviceReferenceId: String?,
            @Query("form_group_source") formGroupSource: String?
        ): FormGroupsApi

        @Headers("Content-Type: application/json")
        @POST("$API_VERSION_V1/form-group/submissions/{form_group_external_id}")
        suspend fun submitFormGroup(
            @Path("form_group_external_id") externalId: String,
            @Body formSubmissionBody: FormSubmissionBody
        ): FormGroupsSubmitResultApi

        /**
         * The id list goes out as a JSON array body, and a null serviceType leaves out
         * service_type.
         */
        @Headers("Content-Type: application/json")
        @PUT("$API_VERSION_V1/form/submissions/patient/{patient_id}")
        suspend fun updatePatientFormSubmission(
            @Path("patient_id") patientId: String,
            @Body documentExternalIds: List<String>,
            @Query("service_type") serviceType: String?
        ): FormGroupsSubmitResultApi

        /**
         * headers adds per-call headers beside the fixed Content-Type; the v2 method below differs
         * only in its path.
         */
        @Headers("Content-Type: application/json")
        @POST("$API_VERSION_V1/folders/{folder_id}/documents/upload")
        suspend fun uploadDocument(
            @Path("folder_id") folderId: String,
            @Body body: RequestBody,
            @HeaderMap headers: Map<String, String>
        ): UploadDocumentApi

        @Headers("Content-Type: application/json")
        @POST("$API_VERSION_V2/folders/{folder_id}/documents/file-upload")
        suspend fun uploadDocumentV2(
            @Path("folder_id") folderId: String,
            @Body body: RequestBody,
            @HeaderMap headers: Map<String, String>
        ): UploadDocumentApi

        companion object {
            const val USER_AGENT = "User-Agent: HD customer app/15.800/android 10"
        }
    }
}
