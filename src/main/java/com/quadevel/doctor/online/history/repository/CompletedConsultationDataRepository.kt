/*
 * Turns a paging data-source factory into a CompletedConsultationResult: a LiveData PagedList,
 * LiveData of the load states, and callbacks that refresh or retry. Each call builds a fresh
 * factory. Its sourceLiveData holds the current data source, and switchMap follows each newly
 * emitted source, so the states track whichever source is live. Every page fetch, for both kinds
 * of result, runs on the singleton's one shared three-thread pool.
 */
package com.quadevel.doctor.online.history.repository

import androidx.lifecycle.switchMap
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.online.history.repository.datasource.CompletedConsultationDataSourceFactory
import com.quadevel.doctor.online.history.repository.datasource.OnlineConsultationHistoryDataSourceFactory
import com.quadevel.doctor.online.history.repository.model.CompletedConsultationResult
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Paged consultation history: the online doctor's history by one status
 * ([OnlineConsultationHistoryDataSourceFactory], with a total count) and the other doctors' history
 * by a status list and group flag ([CompletedConsultationDataSourceFactory]).
 */
class CompletedConsultationDataRepository private constructor(
    private val networkExecutor: Executor,
) : CompletedConsultationRepository {

    /**
     * refresh and retry act on the source that is current when they are invoked. Both do nothing
     * while sourceLiveData has no value yet. Here retry goes through retryFailedLoad, and
     * totalCount is taken from the source as well.
     */
    override fun getConsultationsByStatus(status: String): CompletedConsultationResult<ConsultationSearch.Result> {
        val factory = OnlineConsultationHistoryDataSourceFactory(status, networkExecutor)
        return CompletedConsultationResult(
            pagedList = LivePagedListBuilder(factory, pagedListConfig()).setFetchExecutor(networkExecutor).build(),
            networkState = factory.sourceLiveData.switchMap { it.networkState },
            refreshState = factory.sourceLiveData.switchMap { it.initialLoad },
            refresh = { factory.sourceLiveData.value?.invalidate() },
            retry = { factory.sourceLiveData.value?.retryFailedLoad() },
            totalCount = factory.sourceLiveData.switchMap { it.totalCount },
        )
    }

    override fun getConsultationsByStatusAndGroup(
        status: String,
        isGroupConversationConsultation: Boolean?,
    ): CompletedConsultationResult<ConsultationSearch.Result> {
        // The group flag is passed through as given, and null is accepted. This result has no
        // totalCount, and retry calls the source's retry().
        val factory = CompletedConsultationDataSourceFactory(status, networkExecutor, isGroupConversationConsultation)
        return CompletedConsultationResult(
            pagedList = LivePagedListBuilder(factory, pagedListConfig()).setFetchExecutor(networkExecutor).build(),
            networkState = factory.sourceLiveData.switchMap { it.networkState },
            refreshState = factory.sourceLiveData.switchMap { it.initialLoad },
            refresh = { factory.sourceLiveData.value?.invalidate() },
            retry = { factory.sourceLiveData.value?.retry() },
        )
    }

    /**
     * Pages hold 20 items, and the first load also asks for 20 rather than the default of three
     * pages. With placeholders off, the list has no size known up front and only grows as pages
     * arrive.
     */
    private fun pagedListConfig(): PagedList.Config = PagedList.Config.Builder()
        .setPageSize(PAGE_SIZE)
        .setInitialLoadSizeHint(PAGE_SIZE)
        .setEnablePlaceholders(false)
        .build()

    companion object {
        const val PAGE_SIZE = 20

        @Volatile
        private var instance: CompletedConsultationDataRepository? = null

        @JvmStatic
        fun getInstance(): CompletedConsultationDataRepository =
            instance ?: synchronized(this) {
                // The pool is created together with the singleton and lives as long as it does.
                instance ?: CompletedConsultationDataRepository(Executors.newFixedThreadPool(3)).also { instance = it }
            }
    }
}
