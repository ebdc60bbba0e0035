/*
 * Keeps the relation picker's current key in Compose state so readers recompose when a selection
 * changes.
 */
package quadevel.patientmanagement.presentation.widget

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

@Stable
internal class RelationPickerSelection(
    initialKey: String,
) {
    var selectedKey: String by mutableStateOf(initialKey)
        private set

    fun updateSelection(state: RelationPickerUiState, selectedIndex: Int) {
        // Stores the label, not the index, mapped through RelationPickerStateMapper.
        selectedKey = RelationPickerStateMapper.labelAt(state, selectedIndex)
    }
}
