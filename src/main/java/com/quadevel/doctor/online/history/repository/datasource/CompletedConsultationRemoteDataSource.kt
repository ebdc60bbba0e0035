/*
 * Loads consultations with one status from the search service, newest first, one page per key,
 * with page numbers starting at 1. loadInitial asks for page 1 and hands on key 2, and loadAfter
 * asks for params.key and hands on key + 1 while the body reports nextPage. Every load reports
 * progress on networkState, and the first page also reports on initialLoad. Server and next-page
 * failures store in retry a closure that repeats the same call, and retry() runs it once on
 * retryExecutor. An empty auth token stops either load before any request is sent.
 */
package com.quadevel.doctor.online.history.repository.datasource

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.quadevel.doctor.app.DataManager
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.network.service.GiliService
import com.quadevel.doctor.online.history.repository.model.NetworkState
import java.util.concurrent.Executor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class CompletedConsultationRemoteDataSource(
    private val status: String,
    private val retryExecutor: Executor,
    private val isGroupConversationConsultation: Boolean?,
) : PageKeyedDataSource<Long, ConsultationSearch.Result>() {
    /**
     * The pending re-run of the last failed load, or null when there is nothing to retry.
     */
    private var retry: (() -> Any)? = null
    /**
     * State of whichever load ran last, first page or later pages.
     */
    val networkState = MutableLiveData<NetworkState>()
    /**
     * State of the first page only, so screens can tell a full-screen failure from a failed next
     * page.
     */
    val initialLoad = MutableLiveData<NetworkState>()
    private var dataManagerProvider: () -> DataManager = { DoctorApp.getDataManager() }

    // Posts a failed state built from the given message to both the paging and the initial load state.
    private fun setLoadState(message: String) {
        val state = NetworkState.failed(message)
        networkState.postValue(state)
        initialLoad.postValue(state)
    }

    /**
     * Sent with every request as the comma-joined value
     * "pd_erx_consultation,digital_clinic,digital_clinic_extended,online", rebuilt on each read.
     */
    @get:VisibleForTesting
    internal val consultationTypes: String
        get() =
            listOf(
                "pd_erx_consultation",
                "digital_clinic",
                "digital_clinic_extended",
                "online",
            ).joinToString(",")

    @VisibleForTesting
    internal fun handleLoadAfterFailure(
        t: Throwable,
        params: LoadParams<Long>,
        callback: LoadCallback<Long, ConsultationSearch.Result>,
    ) {
        // Keeps the same params and callback, so a retry asks for the same page again. initialLoad
        // is left as it was, so earlier pages stay shown.
        retry = {
            loadAfter(params, callback)
        }
        networkState.postValue(NetworkState.failed(t.message ?: "unknown err"))
    }

    @VisibleForTesting
    internal fun handleLoadAfterResponse(
        response: Response<ConsultationSearch>,
        params: LoadParams<Long>,
        callback: LoadCallback<Long, ConsultationSearch.Result>,
    ) {
        val body = response.body()
        // A page is used only for a successful status with a non-null body; anything else falls to
        // the retry branch.
        if (response.isSuccessful && body != null) {
            // For example, key 3 with nextPage true gives next key 4. With nextPage false the key
            // is null, which ends paging.
            val nextKey = if (body.nextPage) params.key + 1 else null
            // A null result list is passed on as an empty page.
            callback.onResult(body.result.orEmpty(), nextKey)
            networkState.postValue(NetworkState.loaded())
        } else {
            retry = {
                loadAfter(params, callback)
            }
            // For example, a 500 response posts "error code: 500".
            val error = "error code: ${response.code()}"
            networkState.postValue(NetworkState.failed(error))
        }
    }

    @VisibleForTesting
    internal fun handleLoadInitialResponse(
        response: Response<ConsultationSearch>,
        params: LoadInitialParams<Long>,
        callback: LoadInitialCallback<Long, ConsultationSearch.Result>,
    ) {
        val body = response.body()
        if (response.isSuccessful && body != null) {
            // An empty or null result list is treated as a failure: both states get
            // emptyListError, the callback is not called, and no retry is stored.
            if (!body.result.isNullOrEmpty()) {
                retry = null
                // No previous key, and the next key is 2 because page 1 was just loaded.
                callback.onResult(body.result.orEmpty(), null, 2L)
                networkState.postValue(NetworkState.loaded())
                initialLoad.postValue(NetworkState.loaded())
            } else {
                setLoadState(NetworkState.emptyListError)
            }
        } else {
            // A server failure stores a re-run of loadInitial and shows the full-screen server
            // error on both states.
            retry = {
                loadInitial(params, callback)
            }
            setLoadState(NetworkState.fullScreenServerError)
        }
    }

    /**
     * The stored action is cleared before it runs, so one failure leads to at most one re-run.
     * When nothing is stored, this does nothing.
     */
    fun retry() {
        val prevRetry = retry
        retry = null
        prevRetry?.let {
            retryExecutor.execute {
                it()
            }
        }
    }


    override fun loadAfter(
        params: LoadParams<Long>,
        callback: LoadCallback<Long, ConsultationSearch.Result>,
    ) {
        // Without a token, invalid auth is handled, a failed state is posted, no request is made,
        // no retry is stored and the callback is never called.
        if (Util.isAuthTokenEmpty()) {
            Timber.d("Auth token is null or empty > CompletedConsultationRemoteDataSource > loadAfter")
            Util.handleInvalidAuth("/v2/consultations")
            networkState.postValue(NetworkState.failed("Auth token is null or empty"))
            return
        }
        // Loading is posted before the request, so the adapter's trailing row appears while the
        // page is fetched.
        networkState.postValue(NetworkState.loading())
        val apiService = GiliService.service
        // The page number comes from the Long key and the page size from requestedLoadSize.
        apiService.searchConsultations(
            consultationStatus = status,
            perPage = params.requestedLoadSize,
            pageNo = params.key.toInt(),
            sortOrder = "desc",
            consultationTypes = consultationTypes,
            patientId = "",
            isGroupConversationConsultation = isGroupConversationConsultation,
        ).enqueue(
            object : Callback<ConsultationSearch> {
                override fun onFailure(
                    call: Call<ConsultationSearch>,
                    t: Throwable,
                ) {
                    handleLoadAfterFailure(t, params, callback)
                }

                override fun onResponse(
                    call: Call<ConsultationSearch>,
                    response: Response<ConsultationSearch>,
                ) {
                    handleLoadAfterResponse(response, params, callback)
                }
            },
        )
    }

    /**
     * Paging runs only forward: the list grows at its end and never loads earlier pages.
     */
    override fun loadBefore(
        params: LoadParams<Long>,
        callback: LoadCallback<Long, ConsultationSearch.Result>,
    ) {
        // nothing to do
    }

    override fun loadInitial(
        params: LoadInitialParams<Long>,
        callback: LoadInitialCallback<Long, ConsultationSearch.Result>,
    ) {
        // The same auth check as loadAfter, except the failure is also posted to initialLoad.
        if (Util.isAuthTokenEmpty()) {
            Timber.d("Auth token is null or empty > CompletedConsultationRemoteDataSource > loadInitial")
            Util.handleInvalidAuth("/v2/consultations")
            networkState.postValue(NetworkState.failed("Auth token is null or empty"))
            initialLoad.postValue(
                NetworkState.failed("Auth token is null or empty"),
            )
            return
        }
        networkState.postValue(NetworkState.loading())
        initialLoad.postValue(NetworkState.loading())

        val apiService = GiliService.service
        // The first request always asks for page 1, which is why a success hands on key 2.
        apiService.searchConsultations(
            consultationStatus = status,
            perPage = params.requestedLoadSize,
            pageNo = 1,
            sortOrder = "desc",
            consultationTypes = consultationTypes,
            patientId = "",
            isGroupConversationConsultation = isGroupConversationConsultation,
        ).enqueue(
            object : Callback<ConsultationSearch> {
                override fun onFailure(
                    call: Call<ConsultationSearch>,
                    t: Throwable,
                ) {
                    // A transport failure on the first page stores no retry, so retry() does
                    // nothing until a new load starts.
                    setLoadState(NetworkState.fullScreenNetworkError)
                }

                override fun onResponse(
                    call: Call<ConsultationSearch>,
                    response: Response<ConsultationSearch>,
                ) {
                    handleLoadInitialResponse(response, params, callback)
                }
            },
        )
    }
}
