/*
 * Shows the injection-date bottom sheet and its confirmation dialog, forwarding date, site and
 * confirmation events to the view model. It also turns the view model's state flags into one-shot
 * calls to the caller's callbacks. Each LaunchedEffect restarts when its key flag changes, so a
 * callback fires when its flag becomes true, not on every recomposition.
 */
package com.quadevel.androidcommons.injectionlog.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.data.InjectionCalendarBottomSheet
import com.quadevel.androidcommons.injectionlog.data.InjectionLogResponseApi
import com.quadevel.androidcommons.injectionlog.viewmodel.InjectionDateViewModel

@Composable
fun InjectionSheetHost(
    viewModel: InjectionDateViewModel,
    sheet: InjectionCalendarBottomSheet?,
    appointmentBackgroundColor: Color?,
    onSaved: (InjectionLogResponseApi) -> Unit,
    onError: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    val state = viewModel.uiState
    // Resolved here because stringResource is composable and cannot be called inside the
    // LaunchedEffect coroutine below.
    val genericError = stringResource(R.string.something_went_wrong_try_again)

    // Keyed on Unit, so tracking runs once when the host enters composition.
    LaunchedEffect(Unit) { viewModel.trackTreatmentView() }

    LaunchedEffect(state.isSaveCompleted) {
        if (state.isSaveCompleted) {
            onSaved(state.saveResult)
        }
    }

    LaunchedEffect(state.isFeatureDisabled) {
        if (state.isFeatureDisabled) {
            onError(genericError)
        }
    }

    // Keyed on both flags, so a disabled feature leads to both onError and onDismiss.
    LaunchedEffect(state.isLoadFailed, state.isFeatureDisabled) {
        if (state.isLoadFailed || state.isFeatureDisabled) {
            onDismiss()
        }
    }

    // The sheet's dismiss request is ignored while state.isSaving is true.
    InjectionDateBottomSheet(
        state = state,
        sheet = sheet,
        appointmentBackgroundColor = appointmentBackgroundColor,
        onDateSelect = viewModel::onDateSelected,
        onSiteSelect = viewModel::onSiteSelected,
        onConfirm = {
            viewModel.submitConfirmation(
                sheet?.confirmationDialog,
                resolveCtaTitle(sheet?.confirmationDialog?.description),
            )
        },
        onDismiss = { if (!state.isSaving) onDismiss() },
    )

    // Gets the same confirmationDialog that onConfirm hands to submitConfirmation; a null sheet
    // gives a null dialog.
    InjectionConfirmDialog(
        state = state,
        dialog = sheet?.confirmationDialog,
        appointmentBackgroundColor = appointmentBackgroundColor,
        onConfirm = viewModel::onConfirmationAccepted,
        onCancel = viewModel::onConfirmationDismissed,
    )
}
