/*
 * Sends consultation, conversation and prescription-validation requests through
 * GiliService.service with Retrofit's enqueue, and passes each outcome to a callback supplied by
 * the caller. Network failures and non-successful responses are turned into error objects before
 * they reach that callback. The in-progress consultation and validation listings first check for
 * an auth token, and fail at once without a request when it is missing. Callers obtain the
 * instance through the companion's getOrCreateInstance, which creates one shared instance on first
 * use. Apart from that instance, the class keeps no state between calls.
 */
package com.quadevel.doctor.online.consultation.data.remote

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.network.ErrorResponseParser
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationForm
import com.quadevel.doctor.consultation.isLoggedIn
import com.quadevel.doctor.interfaces.IOfflineConsultationNetworkCallback
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.network.model.ConsultationV3
import com.quadevel.doctor.network.model.ConversationsSearch
import com.quadevel.doctor.network.model.Sort
import com.quadevel.doctor.network.service.GiliService
import com.quadevel.doctor.online.consultation.domain.ConsultationRepository
import com.quadevel.doctor.prescriptionvalidation.ValidationListQuery
import com.quadevel.doctor.prescriptionvalidation.ValidationListResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class ConsultationRemoteDataSource {

    /**
     * The offline-consultation callback receives an ApiError, so this copies code, statusCode,
     * header and message from the error that ErrorUtils.mapError builds out of the throwable into
     * a new ApiError.
     */
    private fun toApiError(e: Throwable): ApiError {
        val error = ErrorUtils.mapError(e)
        val apiError = ApiError()
        apiError.code = error.code
        apiError.statusCode = error.statusCode
        apiError.header = error.header
        apiError.message = error.message
        return apiError
    }

    /**
     * Builds the request body for the in-progress listing. Platforms, statuses and form types are
     * fixed lists, and the query is dated by GiliService's server time rather than the device
     * clock. For example, page 2 with filters ["fever"] and includeAll false produces searchTerm
     * ["fever"], includeAllSearchable false and page 2.
     */
    private fun buildConsultationQuery(
        page: Int,
        filters: List<String>?,
        includeAll: Boolean,
    ): ConsultationV3 {
        val platforms = listOf(
            "online",
            "pd_erx_consultation",
            "digital_clinic",
            "digital_clinic_extended"
        )
        val status = listOf(
            "scheduled",
            "started",
            "completed",
            "awaiting_erx_approval"
        )
        val types = listOf(
            ConsultationForm.WALKIN.toString(),
            ConsultationForm.SCHEDULED.toString()
        )
        return ConsultationV3(
            platforms,
            status,
            types,
            sort = buildList {
                // The two sort entries stay in list order, so updated_at (order 1) comes before
                // status (order 0).
                add(Sort("updated_at", order = 1))
                add(Sort("status", order = 0))
            },
            currentDate = GiliService.getCurrentServerTime(),
            searchTerm = filters,
            includeAllSearchable = includeAll,
            page = page
        )
    }

    /**
     * A successful response reports true and ignores the body.
     */
    fun acceptConsultation(
        consultationId: String,
        callback: ConsultationRepository.ConsultationRepositoryCallback<in Boolean>,
    ) {
        GiliService.service.acceptConsultation(consultationId).enqueue(
            object : Callback<Void> {
                override fun onFailure(call: Call<Void>, t: Throwable) {
                    val error = ErrorUtils.mapError(t)
                    callback.onFailure(error)
                }

                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    if (response.isSuccessful) {
                        callback.onSuccess(true)
                    } else {
                        // A non-successful response with an error body is parsed as a UCError.
                        // With no error body, the code falls back to a generic server error.
                        val uError = response.errorBody()?.let {
                            ErrorResponseParser.parseJson(it.charStream(), UCError::class.java) as UCError
                        } ?: ErrorUtils.serverError(null)
                        callback.onFailure(uError)
                    }
                }
            }
        )
    }

    /**
     * The callback is nullable, and every report is skipped when it is null.
     */
    fun getActiveConsultationFromConversation(
        conversationId: String?,
        callback: IOfflineConsultationNetworkCallback<ConversationsSearch.ConversationWithConsultation>?,
    ) {
        // A null conversation id is sent as an empty string instead of skipping the request.
        GiliService.service.getConversation(conversationId ?: "").enqueue(
            object : Callback<ConversationsSearch.ConversationWithConsultation> {
                override fun onFailure(call: Call<ConversationsSearch.ConversationWithConsultation>, t: Throwable) {
                    callback?.onFailure(toApiError(t))
                }

                override fun onResponse(
                    call: Call<ConversationsSearch.ConversationWithConsultation?>,
                    response: Response<ConversationsSearch.ConversationWithConsultation?>,
                ) {
                    // Once the call is cancelled, nothing is reported, even if a response arrived.
                    if (call.isCanceled) return
                    if (response.isSuccessful) {
                        // When a successful response has an empty body, the callback receives
                        // neither onSuccess nor onFailure, so the caller gets no answer.
                        response.body()?.let { callback?.onSuccess(it) }
                    } else {
                        val responseError = response.errorBody()!!
                        // Unlike the other requests, this one parses the server's error body as an
                        // ApiError and passes it on, instead of sending a generic server error.
                        val error: ApiError = ErrorResponseParser.parseJson(
                            responseError.charStream(),
                            ApiError::class.java
                        ) as ApiError
                        callback?.onFailure(error)
                    }
                }
            }
        )
    }

    /**
     * Requests the given page with a fixed page size of 10.
     */
    fun getPPConversations(
        page: Int,
        callback: ConsultationRepository.ConsultationRepositoryCallback<in ConsultationSearch>,
    ) {
        GiliService.service.getConversations(page, 10).enqueue(
            object : Callback<ConversationsSearch> {
                override fun onFailure(call: Call<ConversationsSearch>, t: Throwable) {
                    val error = ErrorUtils.mapError(t)
                    callback.onFailure(error)
                }

                override fun onResponse(
                    call: Call<ConversationsSearch>,
                    response: Response<ConversationsSearch>,
                ) {
                    if (response.isSuccessful) {
                        // The conversation search is converted to a ConsultationSearch. When the
                        // body is null, onSuccess receives null rather than a failure.
                        callback.onSuccess(response.body()?.toDomainConsultationSearch())
                    } else {
                        // The contents of the error body are ignored. Every non-successful status
                        // is reported as the same generic server error.
                        val uError = ErrorUtils.serverError(null)
                        callback.onFailure(uError)
                    }
                }
            }
        )
    }

    fun getInProgressConsultations(
        page: Int,
        filters: List<String>?,
        includeAll: Boolean,
        callback: ConsultationRepository.ConsultationRepositoryCallback<in ConsultationSearch>,
    ) {
        // Without an auth token, the code logs the login state, reports the endpoint path and
        // fails the callback with a UCError, then returns before any request is built or sent.
        if (Util.isAuthTokenMissing()) {
            Timber.d("Auth token is null or empty > getInProgressConsultations - v4/consultations , Is logged in - ${isLoggedIn()}")
            Util.reportMissingAuthToken("/v4/consultations")
            callback.onFailure(
                UCError().apply {
                    message = "Auth token is null or empty"
                }
            )
            return
        }

        // The listing is fetched by posting the query from buildConsultationQuery, so page,
        // filters and includeAll reach the server only through that body.
        GiliService.service
            .updateConsultation(
                buildConsultationQuery(
                    page,
                    filters,
                    includeAll
                )
            )
            .enqueue(
                object : Callback<ConsultationSearch> {
                    override fun onFailure(call: Call<ConsultationSearch>, t: Throwable) {
                        val error = ErrorUtils.mapError(t)
                        callback.onFailure(error)
                    }

                    override fun onResponse(
                        call: Call<ConsultationSearch?>,
                        response: Response<ConsultationSearch?>,
                    ) {
                        if (response.isSuccessful) {
                            // A null body is passed to onSuccess as it is.
                            callback.onSuccess(response.body())
                        } else {
                            val uError = ErrorUtils.serverError(null)
                            callback.onFailure(uError)
                        }
                    }
                }
            )
    }

    fun getValidations(
        query: ValidationListQuery,
        callback: ConsultationRepository.ConsultationRepositoryCallback<in ValidationListResponse>,
    ) {
        // This is the same missing-token guard as the in-progress listing, reported under the
        // validations path.
        if (Util.isAuthTokenMissing()) {
            Timber.d("Auth token is null or empty > getValidations, Is logged in - ${isLoggedIn()}")
            Util.reportMissingAuthToken("/v1/validations")
            callback.onFailure(
                UCError().apply {
                    message = "Auth token is null or empty"
                }
            )
            return
        }
        GiliService.service
            .searchValidations(
                status = query.processingStatus,
                type = query.type,
                reviewerType = query.reviewerType,
                reviewerId = query.reviewerId,
                perPage = query.perPage,
                sortBy = query.sortBy ?: "",
                sortOrder = query.sortOrder ?: "",
                referenceType = query.referenceType ?: "",
                pageNo = query.pageNo
            )
            .enqueue(
                object : Callback<ValidationListResponse> {
                    override fun onFailure(call: Call<ValidationListResponse>, t: Throwable) {
                        val error = ErrorUtils.mapError(t)
                        callback.onFailure(error)
                    }

                    override fun onResponse(
                        call: Call<ValidationListResponse>,
                        response: Response<ValidationListResponse>,
                    ) {
                        if (response.isSuccessful) {
                            callback.onSuccess(response.body())
                        } else {
                            val uError = ErrorUtils.serverError(null)
                            callback.onFailure(uError)
                        }
                    }
                }
            )
    }

    companion object {
        @Volatile
        private var INSTANCE: ConsultationRemoteDataSource? = null
        private const val IN_PROGRESS_CONSULTATIONS_PER_PAGE = 20
        fun getOrCreateInstance(): ConsultationRemoteDataSource {
            // The field is read once into a local, so the null check and the returned value refer
            // to the same instance.
            val i = INSTANCE
            return if (i != null) {
                i
            } else {
                synchronized(this) {
                    // The field is checked again inside the lock, so when two threads both find it
                    // null, only the first one creates and stores an instance and the second
                    // returns that instance.
                    INSTANCE ?: ConsultationRemoteDataSource().also { INSTANCE = it }
                }
            }
        }
    }
}
