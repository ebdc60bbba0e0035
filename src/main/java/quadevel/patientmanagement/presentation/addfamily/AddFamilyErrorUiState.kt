package quadevel.patientmanagement.presentation.addfamily

/**
 * Error states the add-family screen can show.
 */
sealed interface AddFamilyErrorUiState {
    /**
     * Sealed, so every exhaustive when must handle each new state.
     */
    data object InvalidPhone : AddFamilyErrorUiState

    data object DuplicatePatient : AddFamilyErrorUiState

    data object NoConnection : AddFamilyErrorUiState

    data object Generic : AddFamilyErrorUiState
}
