package com.quadevel.location.presentation.ui.map.compose

/**
 * UI state for the location map screen.
 */
data class LocationMapUiState(
    val premiseName: String? = null,
    val fullAddress: String? = null,
    val deliveryNotes: String? = null,
    val isAddressLoading: Boolean = true,
    val isConfirming: Boolean = false,
    val isCurrentLocationButtonVisible: Boolean = false,
)
