/*
 * Immutable snapshot of the date field's shown text and error status.
 */
package quadevel.patientmanagement.presentation.addfamily.compose

import androidx.compose.runtime.Immutable

@Immutable
data class DobFieldState(
    val displayValue: String,
    val isError: Boolean,
    val errorMessage: String,
)
