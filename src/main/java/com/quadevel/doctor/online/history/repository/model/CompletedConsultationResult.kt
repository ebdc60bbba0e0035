/*
 * Bundles what a paged listing gives its screen: the list, load and refresh states, refresh and
 * retry actions, and an optional total count.
 */
package com.quadevel.doctor.online.history.repository.model

import androidx.lifecycle.LiveData
import androidx.paging.PagedList

data class CompletedConsultationResult<T : Any>(
    val pagedList: LiveData<PagedList<T>>,
    val networkState: LiveData<NetworkState>,
    val refreshState: LiveData<NetworkState>,
    val refresh: () -> Unit,
    val retry: () -> Unit,
    val totalCount: LiveData<Int>? = null
)
