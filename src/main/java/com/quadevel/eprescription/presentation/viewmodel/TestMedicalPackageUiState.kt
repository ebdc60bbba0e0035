/*
 * Holds an immutable screen snapshot of the results, the loading and empty flags, the query, and
 * paging that starts at page 1 and assumes a next page exists.
 */
package com.quadevel.eprescription.presentation.viewmodel

import androidx.compose.runtime.Immutable
import com.quadevel.eprescription.domain.model.TestMedicalResult

@Immutable
data class TestMedicalPackageUiState(
    val items: List<TestMedicalResult> = emptyList(),
    val isLoading: Boolean = false,
    val isEmptyResult: Boolean = false,
    val searchQuery: String = "",
    val hasNextPage: Boolean = true,
    val pageNumber: Int = 1,
)
