/*
 * Shows a bottom sheet asking the user to restart so a downloaded flexible update can install.
 * onCreateView builds the update manager and logs the prompt. The restart button logs the tap,
 * stores a pending tap through InAppUpdatePrefManager, then calls completeUpdate. The Later button
 * and a cancel both log a dismissal with the current snooze days. Sheet styling waits for the
 * dialog's show listener.
 */
package com.quadevel.androidcommons.inAppUpdate

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.play.core.appupdate.AppUpdateManager
import com.quadevel.androidcommons.compose.view.InAppUpdateReadyToInstallView

/**
 * Bottom sheet dialog prompting the user to restart the app to install a downloaded
 * flexible in-app update, via the Update or Later buttons.
 */
class InAppUpdateReadyToInstallBottomSheetFragment : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener {
                // The sheet's container view exists only once the dialog is shown, so styling runs
                // here rather than at creation.
                configureBottomSheet(it as BottomSheetDialog)
            }
        }

    override fun onCancel(dialog: DialogInterface) {
        // Covers back press and outside taps; the Later button calls dismiss(), which does not
        // reach onCancel, so a dismissal is never logged twice.
        trackDismissal()
        super.onCancel(dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val appUpdateManager: AppUpdateManager = createAppUpdateManager(requireContext())
        InAppUpdateAnalytics.trackPromptShown(requireContext(), "ready_to_install")
        return ComposeView(requireContext()).apply {
            setContent {
                // The pending tap is stored before completeUpdate because completing a flexible
                // update restarts the app, and the marker must survive that restart for
                // consumePendingUpdateTap.
                InAppUpdateReadyToInstallView(
                    onRestartClick = {
                        InAppUpdateAnalytics.trackRestartTapped(requireContext())
                        InAppUpdatePrefManager.getInstance(requireContext()).savePendingUpdateTap("flexible")
                        appUpdateManager.completeUpdate()
                        dismiss()
                    },
                    onDismissClick = {
                        trackDismissal()
                        dismiss()
                    },
                )
            }
        }
    }

    private fun trackDismissal() {
        InAppUpdateAnalytics.trackPromptDismissed(
            requireContext(),
            InAppUpdatePrefManager.getInstance(requireContext()).getSnoozeDays(),
            "ready_to_install"
        )
    }

    /** Makes the sheet background transparent, expands the sheet fully and allows cancelling. */
    private fun configureBottomSheet(dialog: BottomSheetDialog) {
        // R here is the Material library's R, so this finds the sheet container created by
        // BottomSheetDialog; if it is missing, styling is skipped.
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        bottomSheet?.let {
            it.setBackgroundColor(Color.TRANSPARENT)
            // Expanding skips the collapsed peek height, so the whole prompt shows at once.
            BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED
        }
        isCancelable = true
    }

    companion object {
        /** Creates a new [InAppUpdateReadyToInstallBottomSheetFragment]. */
        fun newInstance() = InAppUpdateReadyToInstallBottomSheetFragment()
    }

}
