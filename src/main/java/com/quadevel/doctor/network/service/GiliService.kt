/*
 * Declares the app's HTTP API through Retrofit: consultations, patients, conversations,
 * validations, profile, banners, points and error-log uploads. createApi turns the nested
 * interface into a live proxy that decodes bodies with Gson and sends requests through the given
 * OkHttpClient. The companion keeps one lazily built proxy and hands it out through service, along
 * with the signed-in user's id and the current time. The three annotation classes only group
 * string constants for consultation statuses, consultation types and sort orders.
 */
package com.quadevel.doctor.network.service

import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.home.pointsbalance.data.model.PointsBalanceResponse
import com.quadevel.doctor.network.model.BannerApi
import com.quadevel.doctor.network.model.ConsultationDetails
import com.quadevel.doctor.network.model.ConsultationHistoryResponse
import com.quadevel.doctor.network.model.ConsultationReject
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.network.model.ConsultationV3
import com.quadevel.doctor.network.model.ConversationsSearch
import com.quadevel.doctor.network.model.Profile
import com.quadevel.doctor.offline.data.source.remote.CancelOfflineConsultationBodyApi
import com.quadevel.doctor.offline.data.source.remote.CreateOfflineConsultationBodyApi
import com.quadevel.doctor.offline.data.source.remote.SearchOfflineConsultationApi
import com.quadevel.doctor.offline.data.source.remote.SearchPatientApiResponse
import com.quadevel.doctor.prescriptionvalidation.ValidationListResponse
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Supplies createApi to BaseService. The companion builds an instance only to call buildService on
 * it, and callers reach the API through service.
 */
class GiliService : BaseService<GiliService.IGiliService>() {


    /**
     * The annotation declares no members, so callers read the companion's compile-time strings, as
     * in GiliService.ConsultationStatus.COMPLETED.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ConsultationStatus {
        companion object {
            const val NEW = "new_consultation"
            const val APPROVED = "approved"
            const val STARTED = "started"
            const val PATIENT_CANCELLED = "patient_cancelled"
            const val REJECTED = "rejected"
            const val COMPLETED = "completed"
            const val ACTIVE = "active"
            const val CANCELLED = "cancelled"
            const val BLOCKED = "blocked"
            const val CLOSED = "closed"
            const val SCHEDULED = "scheduled"
            const val MISSED = "missed"
        }
    }

    /**
     * Groups the consultation type strings in the same way, read through the companion.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ConsultationType {
        companion object {
            const val ONLINE = "online"
            const val OFFLINE = "offline"
            const val DIGITAL_CLINIC = "digital_clinic"
            const val DIGITAL_CLINIC_EXTENDED = "digital_clinic_extended"
            const val PDERXCONSULTATION = "pd_erx_consultation"
        }
    }

    /**
     * Groups the two sort order strings, asc and desc.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class SortConsultation {
        companion object {
            const val ASC = "asc"
            const val DESC = "desc"
        }
    }

    /**
     * Builds a new Retrofit every time it runs, against the inherited baseUrl. Because every
     * request goes through the given client, that client's interceptors and timeouts apply to all
     * endpoints below.
     */
    override fun createApi(okHttpClient: OkHttpClient): IGiliService {

        return Retrofit.Builder().baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create()).client(okHttpClient).build().create(
                IGiliService::class.java
            )
    }

    /**
     * Each method maps to one endpoint; Retrofit fills path segments, query parameters and bodies
     * from the annotated parameters.
     */
    interface IGiliService {

        /**
         * The ConsultationReject object is serialized by Gson as the JSON body. With Call<Void>,
         * Retrofit yields a null body, so success is read from the status code alone.
         */
        @Headers("Content-Type: application/json")
        @PUT("${API_VERSION}/consultations/{consultationId}/reject")
        fun rejectConsultation(
            @Path("consultationId") consultation_ID: String,
            @Body reject: ConsultationReject
        ): Call<Void>

        @Headers("Content-Type: application/json")
        @PUT("${API_VERSION}/consultations/{consultationId}/accept")
        fun acceptConsultation(@Path("consultationId") consultation_ID: String): Call<Void>

        @Headers("Content-Type: application/json")
        @POST("${API_VERSION_V2}/consultations")
        fun createOfflineConsultation(@Body body: CreateOfflineConsultationBodyApi):
                Call<ConsultationDetails>

        @GET("${API_VERSION_V2}/consultations/history")
        @Headers("Content-Type: application/json")
        fun getConsultationHistory(
            @Query("statuses") statuses: String,
            @Query("per_page") page: Int,
            @Query("page_no") query: Int
        ): Call<ConsultationHistoryResponse>

        @GET("${API_VERSION}/conversations/{conversation_id}")
        @Headers("Content-Type: application/json")
        fun getConversation(
            @Path("conversation_id") conversationID: String
        ): retrofit2.Call<ConversationsSearch.ConversationWithConsultation>

        /**
         * A suspend function that returns the body type throws Retrofit's HttpException on a
         * non-2xx reply instead of returning it, so callers must catch it. All six query values
         * are non-null and always sent.
         */
        @Headers("Content-Type: application/json")
        @GET("${API_VERSION_V2}/consultations")
        suspend fun fetchConsultations(
            @Query("statuses") consultation_status: String,
            @Query("per_page") perPage: Int,
            @Query("page_no") page: Int,
            @Query("sort_order") sortOrderAsc: String,
            @Query("consultation_types") consult_type: String,
            @Query("patient_id") patient_ID: String,
        ): ConsultationSearch


        @POST("${API_VERSION}/user-patients/{userId}/patients")
        @Headers("Content-Type: application/json")
        fun createPatient(
            @Path("userId") userId: String, @Body patient: CreateOfflineConsultationBodyApi.Patient
        ): retrofit2.Call<CreateOfflineConsultationBodyApi.Patient>


        /**
         * The Long in updated_at_start is written into the URL as its decimal text.
         */
        @GET("${API_VERSION_V2}/consultations")
        @Headers("Content-Type: application/json")
        fun searchOfflineConsultations(
            @Query("consultation_types") consultationTypes: String,
            @Query("statuses") statuses: String,
            @Query("per_page") perPage: Int,
            @Query("page_no") pageNo: Int,
            @Query("sort_order") sortOrder: String,
            @Query("updated_at_start") updatedAtStart: Long
        ): retrofit2.Call<SearchOfflineConsultationApi>

        /**
         * Kotlin callers may leave out the trailing Boolean?, and it then defaults to null.
         * Retrofit drops null query values, so no is_group_conversation_consultation parameter is
         * sent in that case.
         */
        @GET("${API_VERSION_V2}/consultations")
        @Headers("Content-Type: application/json")
        fun searchConsultations(
            @Query("statuses") consultationStatus: String,
            @Query("per_page") perPage: Int,
            @Query("page_no") pageNo: Int,
            @Query("sort_order") sortOrder: String,
            @Query("consultation_types") consultationTypes: String,
            @Query("patient_id") patientId: String,
            @Query("is_group_conversation_consultation") isGroupConversationConsultation: Boolean? = null
        ): Call<ConsultationSearch>

        @GET("${API_VERSION}/validations")
        @Headers("Content-Type: application/json")
        fun searchValidations(
            @Query("processing_status") status: String,
            @Query("type") type: String,
            @Query("reviewer_type") reviewerType: String,
            @Query("reviewer_id") reviewerId: String,
            @Query("per_page") perPage: Int,
            @Query("sort_by") sortBy: String,
            @Query("sort_order") sortOrder: String,
            @Query("reference_type") referenceType: String,
            @Query("page_no") pageNo: Int
        ): Call<ValidationListResponse>

        /**
         * Sends the same Patient body by PATCH as updatePatientForUser. This one puts its id
         * straight into patients/{userId}, while the other nests it under a user's patients
         * collection.
         */
        @PATCH("${API_VERSION}/patients/{userId}")
        @Headers("Content-Type: application/json")
        fun updatePatient(
            @Path("userId") userId: String,
            @Body patient: CreateOfflineConsultationBodyApi.Patient
        ): retrofit2.Call<Void>

        @PATCH("${API_VERSION}/user-patients/{userId}/patients/{patientId}")
        @Headers("Content-Type: application/json")
        fun updatePatientForUser(
            @Path("userId") userId: String,
            @Path("patientId") patientId: String,
            @Body patient: CreateOfflineConsultationBodyApi.Patient
        ): retrofit2.Call<Void>

        @Headers("Content-Type: application/json")
        @GET("${API_VERSION_V3}/profile/")
        fun getProfile(): Call<Profile>

        @Headers("Content-Type: application/json")
        @GET("${API_VERSION}/conversations")
        fun getConversations(
            @Query("page_no") page: Int,
            @Query("per_page") per_page: Int
        ): Call<ConversationsSearch>

        /**
         * Returns Response instead of the bare list, so HTTP errors come back as a value to check
         * with isSuccessful rather than being thrown. getPointsBalance works the same way.
         */
        @Headers("Content-Type: application/json")
        @GET("${API_VERSION}/homepage/banners")
        suspend fun getBanners(): Response<List<BannerApi>>

        @Headers("Content-Type: application/json")
        @DELETE("${API_VERSION}/profile/delete")
        fun deleteProfile(): Call<Void>


        @GET("${API_VERSION}/patients")
        @Headers("Content-Type: application/json")
        fun searchPatients(@Query("phone_number") phone: String): Call<SearchPatientApiResponse>

        /**
         * Has the same shape as searchConsultations plus updated_at_start and forms. Its Boolean?
         * has no default, so callers must pass null explicitly to leave the parameter out.
         */
        @Headers("Content-Type: application/json")
        @GET("${API_VERSION_V2}/consultations")
        fun searchConsultationsUpdatedSince(
            @Query("statuses") consult_status: String,
            @Query("per_page") perPage: Int,
            @Query("page_no") page: Int,
            @Query("sort_order") sortOrder: String,
            @Query("consultation_types") consult_type: String,
            @Query("updated_at_start") updatedAt: Long,
            @Query("forms") all_forms: String,
            @Query("is_group_conversation_consultation") is_group_conversation_consultation: Boolean?
        ): Call<ConsultationSearch>

        @POST("${API_VERSION}/files/error_log")
        @Headers(
            "Content-Type: application/octet-stream"
        )
        /**
         * The body is a raw RequestBody, so Gson is bypassed and the bytes go out as given. The
         * map adds per-call headers next to the fixed octet-stream Content-Type.
         */
        fun uploadErrorLog(
            @HeaderMap headers: @JvmSuppressWildcards Map<String, String>,
            @Body byteArray: RequestBody
        ): Call<Void>

        @GET("${API_VERSION}/doctor/points/balance")
        @Headers("Content-Type: application/json")
        suspend fun getPointsBalance(): Response<PointsBalanceResponse>

        /**
         * The path carries no id, so the consultation to update is identified only through the
         * ConsultationV3 body.
         */
        @Headers("Content-Type: application/json")
        @PUT("$API_VERSION_V4/consultations")
        fun updateConsultation(@Body consultation: ConsultationV3): Call<ConsultationSearch>

        @Headers("Content-Type: application/json")
        @PUT("${API_VERSION}/consultations/{consultationId}/cancel")
        fun cancelOfflineConsultation(
            @Path("consultationId") consultationId: String,
            @Body body: CancelOfflineConsultationBodyApi
        ): Call<JSONObject>

        companion object {
            // Every prefix begins with a slash, so Retrofit resolves each path from the host root
            // of baseUrl and drops any path segments baseUrl itself has.
            const val API_VERSION = "/v1"
            const val API_VERSION_V2 = "/v2"
            const val API_VERSION_V3 = "/v3"
            const val API_VERSION_V4 = "/v4"
        }

    }

    companion object {
        /**
         * The field is private and assigned only in the getter below, so once built, the same
         * proxy serves the rest of the process.
         */
        private var sGiliService: IGiliService? = null

        @JvmStatic
        val service: IGiliService
            /**
             * The lock keeps two threads asking at once from both seeing null and building two
             * proxies. The non-null assertion holds because the field is set under the same lock
             * before it is read.
             */
            @Synchronized get() {
                // Lazily create the shared service instance
                if (sGiliService == null) {
                    sGiliService = GiliService().buildService()
                }
                return sGiliService!!
            }

        @JvmStatic
        val userId: Long
            get() {
                // The value is read afresh on every access. A missing or non-numeric id becomes 0:
                // "42" gives 42, while null or "abc" gives 0L.
                return DoctorApp.getDataManager().userInfo.userId?.toLongOrNull() ?: 0L
            }

        /** The time the consultation searches are asked at: the device clock, as nothing keeps the server's offset. */
        @JvmStatic
        fun getCurrentServerTime(): Long = System.currentTimeMillis()
    }


}
