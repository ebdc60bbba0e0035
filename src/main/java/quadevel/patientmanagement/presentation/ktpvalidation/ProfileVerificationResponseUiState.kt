/*
 * Immutable toolbar settings: title text plus whether help and back are shown.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import androidx.compose.runtime.Immutable

@Immutable
data class ProfileVerificationResponseUiState(
    val toolbarTitle: String,
    val isHelpVisible: Boolean,
    val isBackVisible: Boolean
)
