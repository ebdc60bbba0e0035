/*
 * Turns a stream of sheet requests into at most one visible sheet: each emitted request replaces
 * the current one, and the matching composable gets a dismiss callback that clears the state.
 * Relation choices and duplicate-number actions go straight to the caller, and the host itself
 * closes a sheet only through onDismiss.
 */
package quadevel.patientmanagement.presentation.editpatient

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import quadevel.patientmanagement.presentation.dialog.DuplicateNumberBottomSheet
import quadevel.patientmanagement.presentation.dialog.DuplicateNumberSheetActions
import quadevel.patientmanagement.presentation.widget.RelationPickerSeed
import quadevel.patientmanagement.presentation.widget.RelationPickerSheet
import kotlinx.coroutines.flow.Flow

/**
 * Owns which edit-patient sheet is showing and dismisses whichever one.
 *
 * State is a single nullable, so showing one sheet implicitly hides the other. Survives screen
 * rotation via `rememberSaveable`.
 *
 * [relationPickerSheet] and [duplicateNumberSheet] can be replaced by the caller.
 */
@Composable
internal fun EditPatientsSheetHost(
    requests: Flow<EditPatientsSheet>,
    onRelationSelected: (String) -> Unit,
    duplicateNumberActions: DuplicateNumberSheetActions,
    relationPickerSheet: @Composable (
        seed: RelationPickerSeed,
        onRelationSelected: (String) -> Unit,
        onDismiss: () -> Unit
    ) -> Unit = { seed, onSelected, onDismiss ->
        RelationPickerSheet(seed, onSelected, onDismiss)
    },
    duplicateNumberSheet: @Composable (
        actions: DuplicateNumberSheetActions,
        onDismiss: () -> Unit
    ) -> Unit = { actions, onDismiss ->
        DuplicateNumberBottomSheet(actions.onTryDifferentNumber, actions.onGetHelp, onDismiss)
    }
) {
    // Saving works because every EditPatientsSheet is Parcelable; null means no sheet.
    var sheet by rememberSaveable { mutableStateOf<EditPatientsSheet?>(null) }

    // Keyed on the Flow instance, so passing a new Flow cancels the old collection and starts
    // collecting the new one.
    LaunchedEffect(requests) {
        // Re-emitting a request after dismissal reopens its sheet.
        requests.collect { sheet = it }
    }

    // Copying into a local val allows the smart cast on a delegated var.
    when (val active = sheet) {
        is EditPatientsSheet.RelationPicker -> relationPickerSheet(active.seed, onRelationSelected) { sheet = null }
        // A data object, so it is matched by equality rather than by type.
        EditPatientsSheet.DuplicateNumber -> duplicateNumberSheet(duplicateNumberActions) { sheet = null }
        null -> Unit
    }
}
