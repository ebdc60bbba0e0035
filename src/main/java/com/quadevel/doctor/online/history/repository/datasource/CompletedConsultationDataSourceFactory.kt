/*
 * Builds a new CompletedConsultationRemoteDataSource each time the paging library asks for a
 * source, passing on the status, executor and group flag. It posts that source to sourceLiveData,
 * so observers can reach the current source's states and its retry.
 */
package com.quadevel.doctor.online.history.repository.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.quadevel.doctor.network.model.ConsultationSearch
import java.util.concurrent.Executor

class CompletedConsultationDataSourceFactory(
    private val status: String,
    private val executor: Executor,
    private val isGroupConversationConsultation: Boolean?,
) : DataSource.Factory<Long, ConsultationSearch.Result>() {
    val sourceLiveData = MutableLiveData<CompletedConsultationRemoteDataSource>()

    override fun create(): DataSource<Long, ConsultationSearch.Result> {
        val source = CompletedConsultationRemoteDataSource(status, executor, isGroupConversationConsultation)
        // postValue delivers on the main thread later, so observers may see the new source only
        // after create has returned.
        sourceLiveData.postValue(source)
        return source
    }
}
