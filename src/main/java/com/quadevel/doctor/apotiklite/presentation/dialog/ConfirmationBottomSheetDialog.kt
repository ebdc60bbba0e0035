package com.quadevel.doctor.apotiklite.presentation.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quadevel.doctor.R

class ConfirmationBottomSheetDialog(
    private val positiveButtonLabel: String,
    private val positiveButtonCode: String?,
    private val negativeButtonLabel: String?,
    private val negativeButtonCode: String?,
    private val onPositiveClick: ((String) -> Unit),
    private val onNegativeClick: ((String) -> Unit)
) : DialogFragment() {

    private fun createComposeView() = ComposeView(requireContext()).apply {
        setContent {
            ConfirmationContent(this@ConfirmationBottomSheetDialog)
        }
    }

    @Composable
    private fun ConfirmationContent(dialog: ConfirmationBottomSheetDialog) {
        // Only the button labels are set by the caller. The header always comes from one string
        // resource.
        val headerText = dialog.getString(R.string.bottom_sheet_header)
        val positiveButtonLabel = dialog.positiveButtonLabel
        val negativeButtonLabel = dialog.negativeButtonLabel

        ConfirmationBottomSheetUI(
            headerText,
            positiveButtonLabel,
            negativeButtonLabel,
            onPositiveClick = { handlePositiveClick(dialog) },
            onNegativeClick = { handleNegativeClick(dialog) }
        )
    }

    /**
     * A null positiveButtonCode makes the click do nothing. The dialog is not dismissed here in
     * either case.
     */
    private fun handlePositiveClick(dialog: ConfirmationBottomSheetDialog) {
        dialog.positiveButtonCode?.let {
            dialog.onPositiveClick.invoke(it)
        }
    }

    /**
     * A null negativeButtonCode makes the negative click a no-op. negativeButtonLabel may still be
     * shown.
     */
    private fun handleNegativeClick(dialog: ConfirmationBottomSheetDialog) {
        dialog.negativeButtonCode?.let {
            dialog.onNegativeClick.invoke(it)
        }
    }

    /**
     * Content is built here, not in onCreateView, so the Compose view sits inside the
     * BottomSheetDialog's own sheet.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext()).apply {
            setContentView(createComposeView())
        }
    }

}
