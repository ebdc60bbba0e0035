/*
 * Groups the KK form's event handlers into one value: two text-change handlers and three tap
 * actions.
 */
package quadevel.patientmanagement.presentation.patientIdDetails

data class PatientKKCallbacks(
    val onNikTextChange: (String) -> Unit,
    val onKkNumberTextChange: (String) -> Unit,
    val onLearnMoreClick: () -> Unit,
    val onCameraContainerClick: () -> Unit,
    val onDeleteKkClick: () -> Unit
)
