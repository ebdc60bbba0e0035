/*
 * Holds the string tags that the search-address sheet attaches to its composables, so the sheet
 * and anything that looks up its nodes by tag share one constant for each.
 */
package com.quadevel.location.presentation.ui.map.compose

/**
 * Test tag values used by the search-address sheet.
 */
object SearchAddressSheetTags {
    // ----- search-location sheet -----
    const val CANCEL = "cancel_button"

    // ----- search field -----
    const val SEARCH_FIELD = "addressSearchTv"

    const val SEARCH_ICON = "searchIV"

    const val CLEAR_SEARCH = "clearSearchIv"

    const val SELECT_ON_MAP = "selectOnMapTv"

    // ----- suggestions list -----
    const val SUGGESTION_LIST = "searchSuggestionRv"

    const val SUGGESTION_SKELETON = "searchSuggestionSkeleton"

    // ----- recent / saved addresses -----
    const val RECENT_LIST = "recentSearchRv"

    const val SAVED_ITEM = "savedAddressItemView"

    /**
     * Lookups compare these strings exactly, and the values mix snake_case and camelCase, so
     * changing a value changes which node a lookup by that tag finds.
     */
    const val RECENT_ITEM = "recent_address_search_item_container"
    const val RECENT_ITEM_TEXT = "recent_address_search_text"
    const val RECENT_ITEM_NOTE = "delivery_note_tv"
    const val SAVED_ITEM_ADDRESS = "fullAddressTv"
    const val SAVED_ITEM_LABEL = "addressLabelTv"
    const val SAVED_ITEM_NOTE = "addressNoteTv"
}
