/*
 * Holds picker items, their labels in matching order, and the starting index and key.
 */
package quadevel.patientmanagement.presentation.widget

import androidx.compose.runtime.Immutable

@Immutable
internal data class RelationPickerUiState(
    val items: List<RelationPickerItem>,
    val labels: List<String>,
    val initialIndex: Int,
    val initialSelectedKey: String,
)
