/*
 * Holds one lazily built, process-wide Retrofit client for the consultation and doctor-calendar
 * endpoints. The api getter builds it on first access through buildApi from BaseService and caches
 * it in instance. createApi wires Gson and Retrofit around a given OkHttpClient. Suspend endpoints
 * return parsed bodies directly, while reject and accept return a Call that the caller must run.
 */
package com.quadevel.doctor.online.newconsultations.data.remote.network

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.quadevel.doctor.network.model.ConsultationReject
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.network.service.BaseService
import com.quadevel.doctor.online.newconsultations.data.remote.model.DoctorSlotsApi
import com.quadevel.doctor.online.newconsultations.data.remote.model.PendingShiftEventApi
import com.quadevel.doctor.online.newconsultations.data.remote.model.ShiftEventActionRequest
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

object NewConsultationNetworkService :
    BaseService<NewConsultationNetworkService.NewConsultationNetworkAPI>() {

    /**
     * Public and mutable, and exposed to Java as a static field; setting it to null makes the next
     * api access build a new client.
     */
    @JvmField
    var instance: NewConsultationNetworkAPI? = null

    @JvmStatic
    val api: NewConsultationNetworkAPI
        get() {
            // The unsynchronized check skips the lock once a client exists, and the re-check
            // inside synchronized stops two threads from both building one.
            instance ?: synchronized(this) {
                instance = instance ?: buildApi()
            }

            return instance as NewConsultationNetworkAPI
        }

    override fun createApi(okHttpClient: OkHttpClient): NewConsultationNetworkAPI {
        // The naming policy only affects fields without SerializedName, mapping camelCase to
        // snake_case, e.g. startTime becomes start_time.
        val gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()
        // Every endpoint path starts with a slash, so Retrofit resolves it from the host root of
        // getBaseUrl() and drops any path segment the base URL carries.
        val retrofit = Retrofit.Builder()
            .baseUrl(getBaseUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttpClient)
            .build()
        return retrofit.create(NewConsultationNetworkAPI::class.java)
    }

    interface NewConsultationNetworkAPI {

        /**
         * Kept const so they can be interpolated into annotation arguments, which must be
         * compile-time constants.
         */
        companion object {
            const val VERSION_V1 = "/v1"
            const val VERSION_V2 = "/v2"
        }

        /**
         * Shares /v2/consultations with searchConsultationsByAppointmentTime and differs only in
         * its filters; a null isGroupConversationConsultation leaves that query parameter out.
         */
        @GET("$VERSION_V2/consultations")
        suspend fun searchUpdatedConsultations(
            @Query("statuses") statuses: String,
            @Query("forms") forms: String,
            @Query("sort_order") sortOrder: String,
            @Query("consultation_types") consultation_types: String,
            @Query("updated_at_start") updatedAtStart: Long,
            @Query("is_group_conversation_consultation") isGroupConversationConsultation: Boolean?
        ): ConsultationSearch

        /**
         * A non-2xx response makes the suspend call throw instead of returning a list.
         */
        @GET("$VERSION_V1/doctor-calendars/slots")
        suspend fun getDoctorSlots(
            @Query("start_date") startDate: String,
            @Query("time_zone") timeZone: String,
            @Query("slot_duration") slotDuration: String,
            @Query("slot_duration_unit") slotDurationUnit: String
        ): List<DoctorSlotsApi>

        /**
         * Not a suspend function, so nothing is sent until the returned Call is executed or
         * enqueued; Void means any response body is discarded.
         */
        @PUT("$VERSION_V1/consultations/{consultationId}/reject")
        fun rejectConsultation(
            @Path("consultationId") consultationId: String?,
            @Body reject: ConsultationReject?
        ): Call<Void>

        @PUT("$VERSION_V1/consultations/{consultationId}/accept")
        fun acceptConsultation(@Path("consultationId") consultationId: String?): Call<Void>

        @GET("$VERSION_V1/doctor-calendars/pending-shift-events")
        suspend fun getPendingShiftEvents(): List<PendingShiftEventApi>

        /**
         * Returns nothing, so success is known only by the call returning without throwing.
         */
        @PATCH("$VERSION_V1/doctor-calendars/shift-events/{externalId}")
        suspend fun updateShiftEvent(
            @Path("externalId") externalId: String,
            @Body request: ShiftEventActionRequest
        )

        /**
         * Paging and the appointment window are passed as strings: page_no and per_page pick the
         * page, and time_zone applies to the start and end times.
         */
        @GET("$VERSION_V2/consultations")
        suspend fun searchConsultationsByAppointmentTime(
            @Query("statuses") statuses: String,
            @Query("forms") forms: String,
            @Query("consultation_types") consultationTypes: String,
            @Query("start_appointment_time") startAppointmentTime: String,
            @Query("end_appointment_time") endAppointmentTime: String,
            @Query("time_zone") timeZone: String,
            @Query("page_no") pageNo: String,
            @Query("per_page") perPage: String,
            @Query("is_group_conversation_consultation") isGroupConversationConsultation: Boolean?
        ): ConsultationSearch
    }
}
