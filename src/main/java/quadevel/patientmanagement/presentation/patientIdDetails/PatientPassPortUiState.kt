/*
 * Immutable snapshot that a passport view renders: the number and expiry text, each with its own
 * error flag and message, camera and loading flags, a nullable image source and a saved-date
 * label.
 */
package quadevel.patientmanagement.presentation.patientIdDetails

data class PatientPassPortUiState(
    val passportNumberText: String,
    val expiryDateText: String,
    val passportNumberErrorVisible: Boolean,
    val passportNumberErrorMessage: String,
    val expiryDateErrorVisible: Boolean,
    val expiryDateErrorMessage: String,
    val showCameraPrompt: Boolean,
    val cameraErrorVisible: Boolean,
    val changeLoadingIndicatorVisible: Boolean,
    val passportImageSource: String?,
    val passportSavedDateVisible: Boolean,
    val passportSavedDateText: String
)
