/*
 * Pages consultation history for one status from the remote service, using page numbers as keys.
 * The initial load always asks for page 1 and gives 2 as the next key. Each later load asks for
 * its key and moves on only while the server reports another page. Retrofit callbacks pass
 * responses to the handle methods, which feed the paging callbacks and post states to the LiveData
 * fields. A failed load may leave a retry lambda that retryFailedLoad later runs on retryExecutor.
 */
package com.quadevel.doctor.online.history.repository.datasource

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.network.model.ConsultationHistoryResponse
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.network.service.GiliService
import com.quadevel.doctor.online.history.repository.toConsultationSearchResult
import com.quadevel.doctor.online.history.repository.model.NetworkState
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.util.concurrent.Executor

/**
 * Used both as the log text and as the failure message posted when the auth token is missing.
 */
private const val LOG_AUTH_TOKEN_NULL = "Auth token is null or empty"

/**
 * status is sent unchanged as the first argument of every history request.
 */
class OnlineConsultationHistoryRemoteDataSource(
    private val status: String,
    private val retryExecutor: Executor
) : PageKeyedDataSource<Long, ConsultationSearch.Result>() {

    /**
     * Tracks the latest load, initial or appended, while initialLoad only follows first-page loads
     * and totalCount is posted only after a non-empty first page.
     */
    val networkState = MutableLiveData<NetworkState>()
    val initialLoad = MutableLiveData<NetworkState>()
    val totalCount = MutableLiveData<Int>()

    /**
     * Set when an HTTP error or append failure happens; cleared by a successful non-empty first
     * page or by retryFailedLoad.
     */
    private var retry: (() -> Unit)? = null

    /**
     * Posts one failed state to both LiveData fields, so the first-page state reflects the error
     * too.
     */
    private fun postError(error: String) {
        val errorState = NetworkState.failed(error)
        networkState.postValue(errorState)
        initialLoad.postValue(errorState)
    }

    /**
     * Clears retry before running it, so a second call runs nothing unless the retried load fails
     * again and stores a new lambda.
     */
    fun retryFailedLoad() {
        val privateRetry = retry
        retry = null
        privateRetry?.let {
            retryExecutor.execute { it.invoke() }
        }
    }

    /**
     * On an append network failure only networkState changes, so initialLoad keeps its earlier
     * value.
     */
    @VisibleForTesting
    fun handleLoadAfterFailure(
        throwable: Throwable,
        params: LoadParams<Long>,
        callback: LoadCallback<Long, ConsultationSearch.Result>
    ) {
        retry = {
            loadAfter(params, callback)
        }
        networkState.postValue(NetworkState.failed(throwable.message ?: "unknown err"))
    }

    @VisibleForTesting
    fun handleLoadAfterResponse(
        response: Response<ConsultationHistoryResponse>,
        params: LoadParams<Long>,
        callback: LoadCallback<Long, ConsultationSearch.Result>
    ) {
        if (response.isSuccessful && null != response.body()) {
            val top = response.body()!!
            // With key 3 and nextPage true the next key is 4; with nextPage false it is null,
            // which ends forward paging.
            val nextPage = if (top.nextPage) params.key + 1 else null
            callback.onResult(top.result.map { it.toConsultationSearchResult() }, nextPage)
            networkState.postValue(NetworkState.loaded())
        } else {
            retry = {
                loadAfter(params, callback)
            }
            // The message holds the HTTP status, for example "error code: 500".
            networkState.postValue(NetworkState.failed("error code: ${response.code()}"))
        }
    }

    @VisibleForTesting
    fun handleLoadInitialResponse(
        response: Response<ConsultationHistoryResponse>,
        params: LoadInitialParams<Long>,
        callback: LoadInitialCallback<Long, ConsultationSearch.Result>
    ) {
        if (response.isSuccessful && null != response.body()) {
            val data = response.body()!!
            // An empty first page reaches neither onResult nor retry; it is reported as
            // emptyListError.
            if (data.result.isNotEmpty()) {
                retry = null
                // The previous key is null and the next key is 2 because this request fetched page
                // 1.
                callback.onResult(data.result.map { it.toConsultationSearchResult() }, null, 2L)
                // A totalCount of zero or less falls back to the first page size, so 20 results
                // with totalCount 0 gives 20.
                totalCount.postValue(if (data.totalCount > 0) data.totalCount else data.result.size)
                networkState.postValue(NetworkState.loaded())
                initialLoad.postValue(NetworkState.loaded())
            } else {
                postError(NetworkState.emptyListError)
            }
        } else {
            // Covers HTTP errors and a missing body.
            retry = {
                loadInitial(params, callback)
            }
            postError(NetworkState.fullScreenServerError)
        }
    }

    override fun loadInitial(
        params: LoadInitialParams<Long>,
        callback: LoadInitialCallback<Long, ConsultationSearch.Result>
    ) {
        // Without a token it saves the route, posts the failure and returns without calling the
        // callback or storing a retry.
        if (Util.isAuthTokenNullOrEmpty()) {
            Timber.d("$LOG_AUTH_TOKEN_NULL > OnlineConsultationHistoryRemoteDataSource > loadInitial")
            Util.saveLastRoute("/v2/consultations/history")
            networkState.postValue(NetworkState.failed(LOG_AUTH_TOKEN_NULL))
            initialLoad.postValue(NetworkState.failed(LOG_AUTH_TOKEN_NULL))
            return
        }

        networkState.postValue(NetworkState.loading())
        initialLoad.postValue(NetworkState.loading())

        GiliService.service
            .getConsultationHistory(status, params.requestedLoadSize, 1)
            .enqueue(object : Callback<ConsultationHistoryResponse> {
                override fun onFailure(call: Call<ConsultationHistoryResponse>, t: Throwable) {
                    // No retry is stored here, so retryFailedLoad does nothing after a first-page
                    // network failure.
                    postError(NetworkState.fullScreenNetworkError)
                }

                override fun onResponse(
                    call: Call<ConsultationHistoryResponse>,
                    response: Response<ConsultationHistoryResponse>
                ) {
                    handleLoadInitialResponse(response, params, callback)
                }
            })
    }

    override fun loadAfter(
        params: LoadParams<Long>,
        callback: LoadCallback<Long, ConsultationSearch.Result>
    ) {
        // Only networkState is told of the failure here, and no retry is stored.
        if (Util.isAuthTokenNullOrEmpty()) {
            Timber.d("$LOG_AUTH_TOKEN_NULL > OnlineConsultationHistoryRemoteDataSource > loadAfter")
            Util.saveLastRoute("/v2/consultations/history")
            networkState.postValue(NetworkState.failed(LOG_AUTH_TOKEN_NULL))
            return
        }
        networkState.postValue(NetworkState.loading())
        // The page key is narrowed to Int to serve as the page number.
        GiliService.service
            .getConsultationHistory(status, params.requestedLoadSize, params.key.toInt())
            .enqueue(object : Callback<ConsultationHistoryResponse> {
                override fun onFailure(call: Call<ConsultationHistoryResponse>, t: Throwable) {
                    handleLoadAfterFailure(t, params, callback)
                }

                override fun onResponse(
                    call: Call<ConsultationHistoryResponse>,
                    response: Response<ConsultationHistoryResponse>
                ) {
                    handleLoadAfterResponse(response, params, callback)
                }
            })
    }

    /**
     * Left empty, so no earlier pages are loaded.
     */
    override fun loadBefore(
        params: LoadParams<Long>,
        callback: LoadCallback<Long, ConsultationSearch.Result>
    ) {
    }
}
