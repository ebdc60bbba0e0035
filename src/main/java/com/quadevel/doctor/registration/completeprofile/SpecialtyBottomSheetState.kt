package com.quadevel.doctor.registration.completeprofile

/**
 * Combined state for the specialties bottom sheet.
 */
data class SpecialtyBottomSheetState(
    val specialties: List<SpecialtyUiItem>,
    val hasMoreSpecialties: Boolean,
    val initialSelection: Map<String, SpecialtyUiItem>,
    val isLoading: Boolean,
    val isLoadingMore: Boolean,
    val errorMessage: String?,
    val searchQuery: String,
    val searchResults: List<SpecialtyUiItem>,
    val isSearching: Boolean
)
