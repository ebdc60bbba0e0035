/*
 * Groups the four event handlers for passport number edits, expiry, camera and delete taps.
 */
package quadevel.patientmanagement.presentation.patientIdDetails

data class PatientPassPortCallbacks(
    val onPassportNumberTextChange: (String) -> Unit,
    val onExpiryClick: () -> Unit,
    val onCameraContainerClick: () -> Unit,
    val onDeletePassportClick: () -> Unit
)
