/*
 * Paging factory over a fixed list. Each create() returns a new StaticConsultationResultDataSource
 * over the same list.
 */
package com.quadevel.doctor.online.history.erx.data

import androidx.paging.DataSource
import com.quadevel.doctor.network.model.ConsultationSearch

/**
 * Provides a data source over a precomputed list.
 */
internal class StaticConsultationResultFactory(
    private val items: List<ConsultationSearch.Result>
) : DataSource.Factory<Int, ConsultationSearch.Result>() {

    override fun create(): DataSource<Int, ConsultationSearch.Result> {
        return StaticConsultationResultDataSource(items)
    }
}
