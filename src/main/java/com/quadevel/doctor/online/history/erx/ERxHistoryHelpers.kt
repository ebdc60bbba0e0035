/*
 * Maps a list of PatientERxItem to ConsultationSearch.Result and wraps it in LiveData of a
 * PagedList. The list comes from StaticConsultationResultFactory, and the paging config is sized
 * so the whole list loads as one page.
 */
package com.quadevel.doctor.online.history.erx

import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.online.history.erx.data.StaticConsultationResultFactory
import com.quadevel.doctor.online.history.erx.data.mapper.toConsultationSearchResult
import com.quadevel.doctor.online.history.erx.data.model.PatientERxItem

/**
 * Java-callable helpers for converting PatientERxItem lists
 * to ConsultationSearch.Result paged data.
 */
object ERxHistoryHelpers {

    /**
     * Convert a list of PatientERxItem into a single-page
     * PagedList<ConsultationSearch.Result>.
     */
    @JvmStatic
    fun toPagedResults(items: List<PatientERxItem>): LiveData<PagedList<ConsultationSearch.Result>> {
        val results = items.map { it.toConsultationSearchResult() }
        return LivePagedListBuilder(
            StaticConsultationResultFactory(results),
            PagedList.Config.Builder()
                .setPageSize(results.size.coerceAtLeast(1))
                .setInitialLoadSizeHint(results.size.coerceAtLeast(1))
                .setEnablePlaceholders(false)
                .build()
        ).build()
    }
}
