package com.quadevel.doctor.registration.completeprofile

/**
 * Action callbacks for the specialties bottom sheet.
 */
data class SpecialtyBottomSheetActions(
    val onSheetOpened: () -> Unit,
    val onLoadMore: () -> Unit,
    val onSearchQueryChange: (String) -> Unit,
    val onSpecialtyToggled: (SpecialtyUiItem, Map<String, SpecialtyUiItem>) -> Map<String, SpecialtyUiItem>,
    val onConfirm: (Map<String, SpecialtyUiItem>) -> Unit,
    val onDismiss: () -> Unit
)
