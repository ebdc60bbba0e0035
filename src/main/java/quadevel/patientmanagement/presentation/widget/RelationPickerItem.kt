package quadevel.patientmanagement.presentation.widget

import androidx.compose.runtime.Immutable

/**
 * A relation option: its **key** and the **label** shown in the UI.
 */
@Immutable
internal data class RelationPickerItem(
    val key: String,
    val label: String,
)
