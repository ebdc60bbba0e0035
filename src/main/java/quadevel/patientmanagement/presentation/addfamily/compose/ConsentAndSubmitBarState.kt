package quadevel.patientmanagement.presentation.addfamily.compose

import androidx.compose.runtime.Immutable

/** Immutable UI state for [ConsentAndSubmitBar]. */
@Immutable
data class ConsentAndSubmitBarState(
    val isConsentChecked: Boolean,
    val isSubmitEnabled: Boolean,
    val isSubmitting: Boolean,
)
