/*
 * Lists one-time effects for the add-family screen; each variant carries only the data the screen
 * needs to act.
 */
package quadevel.patientmanagement.presentation.addfamily

import quadevel.patientmanagement.domain.model.Patient

/**
 * One-shot side effects for the add-family screen.
 */
sealed interface AddFamilyOneShotEvent {
    data class SubmitSuccess(val patient: Patient) : AddFamilyOneShotEvent

    /**
     * Wraps an add-family error state for display.
     */
    data class ShowError(val error: AddFamilyErrorUiState) : AddFamilyOneShotEvent

    data class OpenWebview(val url: String, val title: String) : AddFamilyOneShotEvent

    data object ShowLeaveConfirmation : AddFamilyOneShotEvent
}
