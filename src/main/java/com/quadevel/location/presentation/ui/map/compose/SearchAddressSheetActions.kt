package com.quadevel.location.presentation.ui.map.compose

import androidx.compose.runtime.Stable
import com.quadevel.location.data.model.GeoCodeResultApi
import com.quadevel.location.presentation.model.AddressBookItem

/**
 * Action contract for the search-address sheet: every callback the sheet's composables need,
 * passed as a single parameter.
 */
@Stable
interface SearchAddressSheetActions {
    /**
     * Receives the query text from the search field.
     */
    fun onQueryChanged(query: String)

    fun onClearSearch()

    fun onSelectOnMap()

    /**
     * Geocode suggestions and saved addresses have separate callbacks because each carries its own
     * model type.
     */
    fun onSuggestionSelected(suggestion: GeoCodeResultApi.Result)

    fun onSavedAddressSelected(item: AddressBookItem)
}
