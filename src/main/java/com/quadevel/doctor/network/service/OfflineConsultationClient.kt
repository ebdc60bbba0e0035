/*
 * Runs patient and offline-consultation requests through Retrofit and turns each result into
 * exactly one success or failure on an IOfflineConsultationNetworkCallback. Patient calls,
 * consultation search, cancel and sync go through GiliService.service, while closing and fetching
 * a single consultation go through DoctorConsultationService.apiService. Every method enqueues one
 * call and returns at once, and the callback runs later from Retrofit's callback executor.
 * Failures are always delivered as ApiError: exceptions via toApiError or defaultApiError, and
 * HTTP errors mostly by parsing the error body with a defaultApiError fallback. The class keeps no
 * per-instance state.
 */
package com.quadevel.doctor.network.service

import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.network.ErrorResponseParser
import com.quadevel.doctor.consultation.data.model.network.ConsultationCloseRequest
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.doctor.DoctorConsultationService
import com.quadevel.doctor.interfaces.IOfflineConsultationNetworkCallback
import com.quadevel.doctor.interfaces.IOfflineConsultationNetworkClient
import com.quadevel.doctor.network.model.ConsultationDetails
import com.quadevel.doctor.offline.data.source.remote.CancelOfflineConsultationBodyApi
import com.quadevel.doctor.offline.data.source.remote.CreateOfflineConsultationBodyApi
import com.quadevel.doctor.offline.data.source.remote.SearchOfflineConsultationApi
import com.quadevel.doctor.offline.data.source.remote.SearchPatientApiResponse
import com.quadevel.doctor.util.ErrorUtils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Most callbacks are star-projected, so success values are passed through unchecked casts; the
 * caller's type argument must match what each method actually delivers, otherwise a
 * ClassCastException appears only when the caller uses the value.
 */
class OfflineConsultationClient : IOfflineConsultationNetworkClient {

    override fun updatePatient(
        patientId: String,
        patient: CreateOfflineConsultationBodyApi.Patient,
        callback: IOfflineConsultationNetworkCallback<*>
    ) {
        // The success value here is the whole Retrofit Response rather than a body, because the
        // call is typed Void.
        GiliService.service.updatePatient(patientId, patient).enqueue(object : Callback<Void?> {
            // Exceptions raised for the call are mapped by the commons ErrorUtils, so the caller
            // gets that utility's code and header instead of the fixed defaults.
            override fun onFailure(call: Call<Void?>, t: Throwable) {
                callback?.let {
                    callback.onFailure(toApiError(t))
                }
            }

            override fun onResponse(
                call: Call<Void?>,
                response: Response<Void?>
            ) {
                // A response for a call the caller has cancelled is dropped, so a cancelled update
                // produces neither success nor failure.
                if (!call.isCanceled) {

                    if (response.isSuccessful) {
                        @Suppress("UNCHECKED_CAST")
                        (callback as IOfflineConsultationNetworkCallback<Any?>).onSuccess(response)
                    } else {
                        // The error body is read as JSON into ApiError; if parsing yields null or
                        // another type, a default error with the message "update patient Failed"
                        // is reported instead.
                        val error = ErrorResponseParser.parseJson(
                            response.errorBody()?.charStream(),
                            ApiError::class.java
                        ) as? ApiError ?: defaultApiError(Throwable("update patient Failed"))
                        callback.onFailure(error)
                    }
                }
            }
        })
    }


    override fun updatePatientForUser(
        userId: String,
        patient: CreateOfflineConsultationBodyApi.Patient,
        callback: IOfflineConsultationNetworkCallback<*>
    ) {
        // The patient ID is taken from the patient object itself; when it is null an empty string
        // is sent in its place.
        GiliService.service.updatePatientForUser(
            userId,
            patient.patientId ?: "",
            patient
        )
            .enqueue(object : Callback<Void?> {
                override fun onFailure(call: Call<Void?>, t: Throwable) {
                    callback?.let {
                        callback.onFailure(toApiError(t))
                    }
                }

                override fun onResponse(
                    call: Call<Void?>,
                    response: Response<Void?>
                ) {
                    if (!call.isCanceled) {

                        if (response.isSuccessful) {
                            // As in updatePatient, the Response object itself is what onSuccess
                            // receives.
                            @Suppress("UNCHECKED_CAST")
                            (callback as IOfflineConsultationNetworkCallback<Any?>).onSuccess(
                                response
                            )
                        } else {
                            val error = ErrorResponseParser.parseJson(
                                response.errorBody()?.charStream(),
                                ApiError::class.java
                            ) as? ApiError
                                ?: defaultApiError(Throwable("update patient Failed"))
                            callback.onFailure(error)
                        }
                    }
                }
            })
    }


    override fun createPatient(
        userId: String,
        patient: CreateOfflineConsultationBodyApi.Patient,
        callback: IOfflineConsultationNetworkCallback<CreateOfflineConsultationBodyApi.Patient>
    ) {
        // This callback is typed with Patient, so the created patient from the body can be passed
        // without a cast.
        GiliService.service.createPatient(
            userId,
            patient
        )
            .enqueue(object : Callback<CreateOfflineConsultationBodyApi.Patient?> {
                override fun onFailure(
                    call: Call<CreateOfflineConsultationBodyApi.Patient?>,
                    t: Throwable
                ) {
                    callback?.let {
                        callback.onFailure(toApiError(t))
                    }
                }

                override fun onResponse(
                    call: Call<CreateOfflineConsultationBodyApi.Patient?>,
                    response: Response<CreateOfflineConsultationBodyApi.Patient?>
                ) {
                    if (!call.isCanceled) {

                        if (response.isSuccessful) {
                            // A successful response with an empty body is reported through
                            // onFailure.
                            val body = response.body()
                            if (body != null) {
                                callback.onSuccess(body)
                            } else {
                                callback.onFailure(defaultApiError(Throwable("Add patient Failed")))
                            }
                        } else {
                            // For an HTTP error the parsed server error wins; only an unreadable
                            // body falls back to "Add patient Failed".
                            val error = ErrorResponseParser.parseJson(
                                response.errorBody()?.charStream(),
                                ApiError::class.java
                            ) as? ApiError
                                ?: defaultApiError(Throwable("Add patient Failed"))
                            callback.onFailure(error)
                        }
                    }
                }
            })
    }

    override fun closeConsultation(
        consultationId: String,
        consultationCloseRequest: ConsultationCloseRequest,
        callback: IOfflineConsultationNetworkCallback<*>
    ) {
        // The close note is sent to the doctor consultation API rather than GiliService.
        DoctorConsultationService.apiService.postConsultationCloseNote(
            consultationId,
            consultationCloseRequest
        ).enqueue(object : Callback<Void?> {
            // Both exceptions and HTTP errors use defaultApiError here, so the caller always sees
            // the fixed code and header with only the message varying.
            override fun onFailure(call: Call<Void?>, t: Throwable) {
                callback.onFailure(defaultApiError(t))
            }

            override fun onResponse(
                call: Call<Void?>,
                response: Response<Void?>
            ) {
                // There is no cancellation check and the error body is not parsed, so every
                // non-2xx status yields the same error with the message "submitOfflinePrescription
                // Failed".
                if (response.isSuccessful) {
                    @Suppress("UNCHECKED_CAST")
                    (callback as IOfflineConsultationNetworkCallback<Any?>).onSuccess(response)
                } else {
                    callback.onFailure(defaultApiError(Throwable("submitOfflinePrescription Failed")))
                }
            }
        })
    }


    override fun fetchConsultations(
        consultationType: String,
        status: String,
        page: Int,
        limit: Int,
        callback: IOfflineConsultationNetworkCallback<*>,
    ) {
        // Arguments go in the order type, status, limit, page, the fixed string "desc" and the
        // user ID read from GiliService.userId at the moment of the call.
        GiliService.service.searchOfflineConsultations(
            consultationType,
            status,
            limit,
            page,
            "desc",
            GiliService.userId
        )
            .enqueue(object : Callback<SearchOfflineConsultationApi> {
                override fun onFailure(
                    call: Call<SearchOfflineConsultationApi>,
                    t: Throwable
                ) {
                    callback.onFailure(defaultApiError(t))
                }

                override fun onResponse(
                    call: Call<SearchOfflineConsultationApi>,
                    response: Response<SearchOfflineConsultationApi>
                ) {
                    // On success the body may be null and is forwarded unchanged, so the callback
                    // must accept null.
                    if (response.isSuccessful) {
                        @Suppress("UNCHECKED_CAST")
                        (callback as IOfflineConsultationNetworkCallback<Any?>).onSuccess(response.body())
                    } else {
                        val error = ErrorResponseParser.parseJson(response.errorBody()?.charStream(), ApiError::class.java) as? ApiError
                            ?: defaultApiError(Throwable("Error parsing response"))
                        callback.onFailure(error)
                    }
                }

            })
    }

    override fun fetchConsultation(
        consultationId: String,
        callback: IOfflineConsultationNetworkCallback<*>
    ) {
        // Fetches one consultation's details by ID from the doctor consultation API.
        DoctorConsultationService.apiService.getConsultationDetail(consultationId).enqueue(object : Callback<ConsultationDetail> {
            override fun onFailure(call: Call<ConsultationDetail>, t: Throwable) {
                callback.onFailure(defaultApiError(t))
            }

            override fun onResponse(call: Call<ConsultationDetail>, response: Response<ConsultationDetail>) {
                // A response that arrives after the call was cancelled is dropped; an HTTP error is
                // reported through onFailure.
                if (!call.isCanceled && response.isSuccessful) {
                    // The body may be null even on success and is passed on as is.
                    val consultationDetail = response.body()
                    @Suppress("UNCHECKED_CAST")
                    (callback as IOfflineConsultationNetworkCallback<ConsultationDetail?>).onSuccess(consultationDetail)
                } else if (!call.isCanceled) {
                    val error = ErrorResponseParser.parseJson(response.errorBody()?.charStream(), ApiError::class.java) as? ApiError
                        ?: defaultApiError(Throwable("Error parsing response"))
                    callback.onFailure(error)
                }
            }
        })
    }

    override fun cancelConsultation(
        consultationId: String,
        cancelOfflineConsultation: CancelOfflineConsultationBodyApi,
        callback: IOfflineConsultationNetworkCallback<*>
    ) {
        // Requests cancellation of the consultation; the response type is JSONObject, but on
        // success only the Response wrapper is handed on.
        GiliService.service.cancelOfflineConsultation(consultationId, cancelOfflineConsultation)
            .enqueue(object : Callback<JSONObject> {

                override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                    callback.onFailure(defaultApiError(t))
                }

                override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                    when {
                        // No cancellation check is made here, so a response still arrives at the
                        // callback after the call is cancelled.
                        response.isSuccessful -> {
                            @Suppress("UNCHECKED_CAST")
                            (callback as IOfflineConsultationNetworkCallback<Any?>).onSuccess(response)
                        }

                        else -> {
                            // There is no fallback after parsing: an unreadable body leaves error
                            // null, which fails the prefix test below and leads to the generic
                            // message.
                            val error = ErrorResponseParser.parseJson(
                                response.errorBody()?.charStream(),
                                ApiError::class.java
                            ) as? ApiError
                            // Error code 5213 is passed on as its own error; anything else is a generic failure
                            if (error?.code?.startsWith("5213", true) == true) {
                                // Only the code survives; the server's header and message are
                                // replaced by whatever ErrorUtils.createApiError builds for
                                // "5213". The match is on a case-insensitive prefix, so "5213" and
                                // "5213A" take this branch but "15213" does not.
                                callback.onFailure(ErrorUtils.createApiError("5213"))
                            } else {
                                callback.onFailure(defaultApiError(Throwable("Consultation cannot be cancelled")))
                            }
                        }
                    }
                }
            })
    }

    override fun searchPatients(
        phoneNumber: String,
        callback: IOfflineConsultationNetworkCallback<*>
    ) {
        // Looks up patients by phone number.
        GiliService.service.searchPatients(
            phoneNumber
        )
            .enqueue(object : Callback<SearchPatientApiResponse?> {
                override fun onFailure(
                    call: Call<SearchPatientApiResponse?>,
                    t: Throwable
                ) {
                    callback?.let {
                        callback.onFailure(toApiError(t))
                    }
                }

                override fun onResponse(
                    call: Call<SearchPatientApiResponse?>,
                    response: Response<SearchPatientApiResponse?>
                ) {
                    if (!call.isCanceled) {

                        if (response.isSuccessful) {
                            // A null body on success is still delivered through onSuccess, unlike
                            // createPatient, which reports it as a failure.
                            val body = response.body()
                            callback?.let {
                                @Suppress("UNCHECKED_CAST")
                                (callback as IOfflineConsultationNetworkCallback<SearchPatientApiResponse?>).onSuccess(
                                    body
                                )
                            }
                        } else {
                            val error = ErrorResponseParser.parseJson(
                                response.errorBody()?.charStream(),
                                ApiError::class.java
                            ) as? ApiError
                                ?: defaultApiError(Throwable("Search patient Failed"))
                            callback.onFailure(error)
                        }
                    }
                }
            })
    }

    override fun syncOfflineConsultation(
        createOfflineConsultation: CreateOfflineConsultationBodyApi,
        callback: IOfflineConsultationNetworkCallback<*>
    ) {
        // Creates the consultation on the server from the supplied body; the returned
        // ConsultationDetails, possibly null, becomes the success value.
        GiliService.service.createOfflineConsultation(createOfflineConsultation)
            .enqueue(object : Callback<ConsultationDetails> {
                override fun onFailure(
                    call: Call<ConsultationDetails>,
                    t: Throwable
                ) {
                    callback.onFailure(defaultApiError(t))
                }

                override fun onResponse(
                    call: Call<ConsultationDetails>,
                    response: Response<ConsultationDetails>
                ) {
                    // As in fetchConsultations, this branch does not check for cancellation before
                    // invoking the callback.
                    if (response.isSuccessful) {
                        @Suppress("UNCHECKED_CAST")
                        (callback as IOfflineConsultationNetworkCallback<ConsultationDetails?>).onSuccess(
                            response.body()
                        )
                    } else {
                        val error = ErrorResponseParser.parseJson(response.errorBody()?.charStream(), ApiError::class.java) as? ApiError
                            ?: defaultApiError(Throwable("Error parsing response"))
                        callback.onFailure(error)
                    }
                }

            })
    }

    /**
     * Builds the fallback error for cases where no server error can be read: status code, code and
     * header are fixed, and only the message comes from the throwable, which may itself be null.
     */
    private fun defaultApiError(throwable: Throwable) = ApiError().apply {
        statusCode = 701
        code = "10002"
        header = "Oops"
        message = throwable.message
    }

    /**
     * Maps the throwable through the commons ErrorUtils.fromThrowable and copies its four fields
     * into a new ApiError, so callers receive the same type as from defaultApiError.
     */
    private fun toApiError(throwable: Throwable): ApiError {
        val errorUtils = com.quadevel.androidcommons.utils.ErrorUtils.fromThrowable(throwable)
        return ApiError().apply {
            code = errorUtils.code
            statusCode = errorUtils.statusCode
            header = errorUtils.header
            message = errorUtils.message
        }
    }
    companion object {
        private val TAG = OfflineConsultationClient::class.java.simpleName
    }
}
