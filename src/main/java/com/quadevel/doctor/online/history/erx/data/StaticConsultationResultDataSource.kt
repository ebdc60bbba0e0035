/*
 * Positional paging source that serves a fixed list of consultation results entirely in its
 * initial load.
 */
package com.quadevel.doctor.online.history.erx.data

import androidx.paging.PositionalDataSource
import com.quadevel.doctor.network.model.ConsultationSearch

internal class StaticConsultationResultDataSource(
    private val items: List<ConsultationSearch.Result>
) : PositionalDataSource<ConsultationSearch.Result>() {

    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<ConsultationSearch.Result>
    ) {
        // Position 0 with total count items.size marks the list as complete. For example, 5 items
        // fill positions 0–4 with total 5.
        callback.onResult(items, 0, items.size)
    }

    override fun loadRange(
        params: LoadRangeParams,
        callback: LoadRangeCallback<ConsultationSearch.Result>
    ) {
        // All items are delivered by the initial load.
        callback.onResult(emptyList())
    }
}
