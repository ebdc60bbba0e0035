/*
 * Holds the strings that map-screen composables pass to testTag so UI tests can find each element;
 * tests match on the literal value.
 */
package com.quadevel.location.presentation.ui.map.compose

/**
 * Compose Modifier.testTag values for the location map screen.
 */
internal object LocationMapTags {
    /**
     * Each value must stay unique within the screen, and renaming one breaks any lookup that uses
     * the old string.
     */
    const val BACK_BUTTON = "backButtonView"
    const val SEARCH_BUTTON = "searchButton"
    const val SEARCH_ICON = "searchAddressIv"
    const val CURRENT_LOCATION_BUTTON = "currentLocationView"
    const val ADDRESS_INFO = "addressInfoContainer"
    const val ADDRESS_SKELETON = "addressContainerSkeleton"
    const val PREMISE_NAME = "premisesNameTv"
    const val FULL_ADDRESS = "fullAddressTv"
    const val ADDRESS_NOTES = "addressNotesTv"
    const val CONFIRM_BUTTON = "confirmAddressBtn"
    const val CONFIRM_LOADING = "loading_indicator"
    const val PROGRESS_BLOCKER = "dummyProgressContainer"
    const val MAP_PIN = "currentLocationPinIv"
}
