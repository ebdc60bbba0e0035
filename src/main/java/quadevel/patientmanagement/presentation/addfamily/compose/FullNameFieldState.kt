/*
 * Immutable snapshot of the name field's text and error status.
 */
package quadevel.patientmanagement.presentation.addfamily.compose

import androidx.compose.runtime.Immutable

@Immutable
data class FullNameFieldState(
    val value: String,
    val isError: Boolean,
    val errorMessage: String,
)
