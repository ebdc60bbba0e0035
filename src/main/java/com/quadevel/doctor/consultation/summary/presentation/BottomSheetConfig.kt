/*
 * Holds optional title, texts, image and button ids for a bottom sheet, plus an edit-flow flag;
 * the sheet is cancelable unless told otherwise.
 */
package com.quadevel.doctor.consultation.summary.presentation

data class BottomSheetConfig(
    val title: String? = null,
    val primaryText: String? = null,
    val secondaryText: String? = null,
    val image: Int? = null,
    val buttonId: Int? = null,
    val isAirbenderEditFlow: Boolean = false,
    val isCancelable: Boolean = true
)
