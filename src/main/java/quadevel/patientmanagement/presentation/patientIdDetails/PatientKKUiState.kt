/*
 * Immutable snapshot of two form fields' text, each field's error visibility and message, and
 * camera, loading, image and saved-date display state.
 */
package quadevel.patientmanagement.presentation.patientIdDetails

data class PatientKKUiState(
    val nikText: String,
    val kkNumberText: String,
    val nikErrorVisible: Boolean,
    val nikErrorMessage: String,
    val kkNumberErrorVisible: Boolean,
    val kkNumberErrorMessage: String,
    val showCameraPrompt: Boolean,
    val cameraErrorVisible: Boolean,
    val changeLoadingIndicatorVisible: Boolean,
    val kkImageSource: String?,
    val kkSavedDateVisible: Boolean,
    val kkSavedDateText: String
)
