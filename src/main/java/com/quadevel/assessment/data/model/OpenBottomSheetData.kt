/*
 * Bundles what one bottom sheet needs for an element: view model, visibility and selection-mode
 * flags, option texts, and item, save and dismiss callbacks.
 */
package com.quadevel.assessment.data.model

import com.quadevel.assessment.data.AssessmentViewModel

data class OpenBottomSheetData(
    val assessmentViewModel: AssessmentViewModel,
    val showSingleSelection: Boolean,
    val showBottomSheet: Boolean,
    val onItemClick: (Int) -> Unit,
    val onSaveClick: () -> Unit,
    val onBottomSheetDismiss: () -> Unit,
    val element: ElementsApi,
    val optionsDetailsValues: List<String>,
)
