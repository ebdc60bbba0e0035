/*
 * Provides two composable sheet-content lambdas for the edit patient screen, each created once in
 * a private field and read through a public getter. The relation picker lambda passes its seed,
 * selection callback and dismiss callback straight through, while the duplicate number lambda
 * splits its actions object into separate handlers.
 */
package quadevel.patientmanagement.presentation.editpatient

import androidx.compose.runtime.Composable
import quadevel.patientmanagement.presentation.dialog.DuplicateNumberBottomSheet
import quadevel.patientmanagement.presentation.dialog.DuplicateNumberSheetActions
import quadevel.patientmanagement.presentation.widget.RelationPickerSeed
import quadevel.patientmanagement.presentation.widget.RelationPickerSheet

// Sheet content lambdas held as singletons so their identity stays the same across recompositions.
internal object ComposableSingletonsEditPatientsSheetHost {
    private val relationPickerSheetLambda: @Composable (RelationPickerSeed, (String) -> Unit, () -> Unit) -> Unit =
        { seed, onSelected, onDismiss -> RelationPickerSheet(seed, onSelected, onDismiss) }

    /**
     * Unpacks the actions object so the sheet receives onTryDifferentNumber and onGetHelp as
     * separate callbacks, with the caller's dismiss callback wired to onDismissed.
     */
    private val duplicateNumberSheetLambda: @Composable (DuplicateNumberSheetActions, () -> Unit) -> Unit =
        { actions, onDismiss ->
            DuplicateNumberBottomSheet(
                onTryDifferentNumber = actions.onTryDifferentNumber,
                onGetHelp = actions.onGetHelp,
                onDismissed = onDismiss,
            )
        }

    val relationPickerSheetLambda_getter:
        @Composable
        (RelationPickerSeed, (String) -> Unit, () -> Unit) -> Unit
        get() = relationPickerSheetLambda

    val duplicateNumberSheetLambda_getter: @Composable (DuplicateNumberSheetActions, () -> Unit) -> Unit
        get() = duplicateNumberSheetLambda
}
