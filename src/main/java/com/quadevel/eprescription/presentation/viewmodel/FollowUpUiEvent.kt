/*
 * One-shot screen signals: the two objects carry no data, while the toast and snack bar events
 * carry the text to show.
 */
package com.quadevel.eprescription.presentation.viewmodel

/**
 * One-off follow-up screen actions, separate from FollowUpUiState.
 */
sealed interface FollowUpUiEvent {
    data object ShowDiscardDialog : FollowUpUiEvent

    data object Finish : FollowUpUiEvent

    data class ShowSavedToast(val message: String) : FollowUpUiEvent

    data class ShowSnackBar(val message: String) : FollowUpUiEvent
}
