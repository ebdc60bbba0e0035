package com.quadevel.location.presentation.ui.map.compose

import com.quadevel.location.data.model.GeoCodeResultApi
import com.quadevel.location.presentation.model.AddressBookItem

/**
 * Immutable snapshot of the state the search-address sheet needs to render.
 */
data class SearchAddressSheetUiState(
    val query: String = "",
    val isDismissible: Boolean = true,
    val addressBookItems: List<AddressBookItem> = emptyList(),
    val suggestions: List<GeoCodeResultApi.Result> = emptyList(),
    val isSuggestionLoading: Boolean = false,
) {
    /** True when the query has at least three characters. */
    val isQueryLongEnough: Boolean get() = query.length >= MIN_SEARCH_QUERY_LENGTH

    /** True when the sheet is dismissible and the query is not empty. */
    val canDismissWithQuery: Boolean get() = isDismissible && query.isNotEmpty()
}
