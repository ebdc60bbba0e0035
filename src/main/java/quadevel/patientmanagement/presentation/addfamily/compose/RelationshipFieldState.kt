/*
 * Immutable UI state for RelationshipField: the text to show and an error flag.
 */
package quadevel.patientmanagement.presentation.addfamily.compose

import androidx.compose.runtime.Immutable

@Immutable
internal data class RelationshipFieldState(
    val displayValue: String,
    val isError: Boolean,
)
