/*
 * Holds one process-wide Retrofit client for doctor calendar events and doctor status. Callers go
 * through getApi, which builds the API once under a lock and then returns the cached instance.
 * createApi wires a Gson converter and the given OkHttp client into Retrofit. The nested interface
 * declares the suspend endpoints: a PUT that returns schedules, PATCH and POST calls on the same
 * events path, and a PUT for doctor status.
 */
package com.quadevel.doctor.schedules.data.remote.network

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.quadevel.doctor.network.service.BaseService
import com.quadevel.doctor.schedules.data.remote.model.request.AddShiftRequestBody
import com.quadevel.doctor.schedules.data.remote.model.request.DoctorSchedulesRequestBody
import com.quadevel.doctor.schedules.data.remote.model.request.ShiftRequestBody
import com.quadevel.doctor.schedules.data.remote.model.request.StatusUpdateRequestBody
import com.quadevel.doctor.schedules.data.remote.model.response.DoctorSchedulesApi
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import okhttp3.OkHttpClient
import org.json.JSONObject
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT

object DoctorSchedulesNetworkService : BaseService<DoctorSchedulesNetworkService.DoctorSchedulesNetworkAPI>() {

    @JvmField
    @Volatile
    var instance: DoctorSchedulesNetworkAPI? = null

    /**
     * Uses double-checked locking: the unlocked null test skips the lock once the API is built,
     * and the elvis inside the lock stops a second build when two threads both saw null.
     */
    @JvmStatic
    fun getApi(): DoctorSchedulesNetworkAPI {
        if (instance == null) {
            synchronized(this) {
                instance = instance ?: buildApi()
            }
        }
        return instance as DoctorSchedulesNetworkAPI
    }

    override fun createApi(okHttpClient: OkHttpClient): DoctorSchedulesNetworkAPI {
        // The naming policy affects only fields without @SerializedName, so the annotated response
        // models keep their explicit keys.
        val gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()
        return Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttpClient).build()
            .create(DoctorSchedulesNetworkAPI::class.java)
    }

    interface DoctorSchedulesNetworkAPI {
        /**
         * Returns the parsed body directly, so a non-2xx reply arrives as a thrown HttpException
         * rather than as a status for the caller to check.
         */
        @PUT("$VERSION_V1/doctor-calendars/events")
        suspend fun fetchSchedules(@Body requestBody: DoctorSchedulesRequestBody): List<DoctorSchedulesApi>

        /**
         * Sends the same PATCH as updateShiftDetails, and both wrap the reply in Response, so
         * callers read the status code instead of catching an exception.
         */
        @PATCH("$VERSION_V1/doctor-calendars/events")
        suspend fun updateShift(@Body requestBody: ShiftRequestBody): Response<JSONObject>

        @PATCH("$VERSION_V1/doctor-calendars/events")
        suspend fun updateShiftDetails(@Body requestBody: ShiftRequestBody): Response<JSONObject>

        @POST("$VERSION_V1/doctor-calendars/events")
        suspend fun addShift(@Body requestBody: AddShiftRequestBody): Response<JSONObject>

        @PUT("$VERSION_V1/doctors/status")
        suspend fun updateDoctorStatus(@Body requestBody: StatusUpdateRequestBody): Response<JSONObject>

        companion object {
            // Has to stay a compile-time constant because the annotation paths embed it, and the
            // leading slash makes each path resolve from the host root of the base URL.
            const val VERSION_V1 = "/v1"
        }
    }
}
