/*
 * Immutable snapshot of the follow-up screen published by FollowUpViewModel; selectedDateIndex
 * indexes dateOptions, and these defaults hold only until the view model's initialize fills in the
 * options and flags.
 */
package com.quadevel.eprescription.presentation.viewmodel

import androidx.compose.runtime.Immutable
import com.quadevel.eprescription.presentation.compose.SCREEN_STATE

@Immutable
data class FollowUpUiState(
    val dateOptions: List<String> = emptyList(),
    val periodOptions: List<String> = emptyList(),
    val selectedDateIndex: Int = 0,
    val selectedPeriodValue: String? = null,
    val showPeriodSpinner: Boolean = false,
    val notesText: String = "",
    val isNotesEnabled: Boolean = true,
    val isDoneVisible: Boolean = true,
    val screenState: SCREEN_STATE = SCREEN_STATE.ALL_ENABLED,
)
