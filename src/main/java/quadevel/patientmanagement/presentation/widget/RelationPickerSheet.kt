/*
 * Shows the relation picker as a full-height modal bottom sheet with no drag handle. It builds the
 * list state from the seed and keeps the wheel selection in a separate object. Settling the wheel
 * updates that selection, and Cancel hides the sheet before reporting dismissal. Done sends the
 * currently selected key to the actions object. Callbacks are read through updated-state holders,
 * so the remembered lambdas call whichever ones were passed most recently.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package quadevel.patientmanagement.presentation.widget

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.SecureFlagPolicy
import com.quadevel.androidcommons.R
import com.quadevel.designsystem.compose.AndroidCommonTheme
import quadevel.patientmanagement.presentation.compose.LegacySheetBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The relation picker as a compose-native Material3 bottom sheet.
 */
@Composable
internal fun RelationPickerSheet(
    seed: RelationPickerSeed,
    onRelationSelected: (String) -> Unit,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Rebuilt only when the seed changes; the context captured at that moment is what loads the
    // relation options.
    val uiState = remember(seed) { buildUiState(context, seed) }
    // Keyed on the UI state, so a new seed starts a fresh selection from that state's initial key
    // instead of keeping the old one.
    val selection = remember(uiState) { RelationPickerSelection(uiState.initialSelectedKey) }
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    // These holders let dismiss and actions stay remembered across recompositions while still
    // calling the caller's latest callbacks.
    val currentOnRelationSelected by rememberUpdatedState(onRelationSelected)
    val currentOnDismissRequest by rememberUpdatedState(onDismissRequest)
    // Animates the sheet away first and reports dismissal afterwards, so this path does not fire
    // the callback while the sheet is still showing.
    val dismiss: () -> Unit = remember(scope, sheetState) {
        { scope.hideThenDismiss(sheetState) { currentOnDismissRequest() } }
    }
    val actions = remember(uiState, dismiss) {
        RelationPickerActions(
            onRelationSelected = { currentOnRelationSelected(it) },
            hide = dismiss,
        )
    }
    val onIndexChanged: (Int) -> Unit = { index -> selection.updateSelection(uiState, index) }
    val onDismiss: () -> Unit = { actions.dismiss() }
    // The key is read when Done is tapped, not at composition, so it reflects every wheel change
    // made before the tap.
    val onConfirm: () -> Unit = { actions.selectRelation(selection.selectedKey) }

    // The sheet's own dismiss request goes straight to the caller's callback, unlike Cancel, which
    // runs the hide-first path.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = Modifier.windowInsetsPadding(RelationPickerSheetDefaults.SHEET_WINDOW_INSETS).then(modifier),
        sheetState = sheetState,
        sheetMaxWidth = Dp.Unspecified,
        sheetGesturesEnabled = true,
        shape = RectangleShape,
        containerColor = Color.White,
        contentColor = colorResource(android.R.color.black),
        tonalElevation = 0.dp,
        scrimColor = colorResource(android.R.color.black).copy(alpha = 0.6f),
        dragHandle = null,
        contentWindowInsets = { WindowInsets(0, 0, 0, 0) },
        properties = ModalBottomSheetProperties(
            true,
            false,
            SecureFlagPolicy.Inherit,
            true,
            true,
        ),
    ) {
        // Wrap the sheet body in the designsystem theme.
        AndroidCommonTheme(false) {
            LegacySheetBody(height = RelationPickerSheetDefaults.SHADOW, fillColor = colorResource(R.color.white)) {
                RelationPickerSheetContent(
                    state = uiState,
                    onWheelSettled = onIndexChanged,
                    onCancel = onDismiss,
                    onDone = onConfirm,
                )
            }
        }
    }
}

/**
 * Hides the sheet in a new coroutine and calls onDismissRequest once that job finishes or is
 * cancelled, but only if the sheet is no longer visible. A hide that is interrupted while the
 * sheet still shows reports nothing.
 */
private fun CoroutineScope.hideThenDismiss(sheetState: SheetState, onDismissRequest: () -> Unit) {
  launch { sheetState.hide() }.invokeOnCompletion {
    if (!sheetState.isVisible) {
      onDismissRequest()
    }
  }
}
