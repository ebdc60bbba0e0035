/*
 * One-off actions the ViewModel sends to the screen: a dialog, a sticky revised-submission event,
 * finishing, or a date picker with a preset date.
 */
package com.quadevel.eprescription.presentation.rest

import com.quadevel.eprescription.domain.model.SubmitRevisedRecommendation

sealed interface RestUiEvent {
    data object ShowLeaveConfirmationDialog : RestUiEvent
    data class PostStickyEvent(val event: SubmitRevisedRecommendation) : RestUiEvent
    data object Finish : RestUiEvent
    data class ShowDatePicker(val selectedDate: String) : RestUiEvent
}
