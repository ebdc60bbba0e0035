/*
 * Creates a new OnlineConsultationHistoryRemoteDataSource from the status and executor each time
 * the paging library asks for a source, and posts it to sourceLiveData so observers can reach the
 * latest one.
 */
package com.quadevel.doctor.online.history.repository.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.quadevel.doctor.network.model.ConsultationSearch
import java.util.concurrent.Executor

class OnlineConsultationHistoryDataSourceFactory(
    private val status: String,
    private val executor: Executor,
) : DataSource.Factory<Long, ConsultationSearch.Result>() {
    val sourceLiveData = MutableLiveData<OnlineConsultationHistoryRemoteDataSource>()

    override fun create(): DataSource<Long, ConsultationSearch.Result> {
        val source = OnlineConsultationHistoryRemoteDataSource(status, executor)
        sourceLiveData.postValue(source)
        return source
    }
}
