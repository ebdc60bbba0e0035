/*
 * Shows a bottom sheet whose Compose content offers a retry button, and tapping it dismisses the
 * sheet and, in one case only, notifies the hosting activity. The host listener and the flow
 * argument are read in onViewCreated and used later on the click path composeContent →
 * onRetryClick → notifyResultAndDismiss.
 */
package com.quadevel.flores.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.androidcommons.R

class TechnicalIssueErrorBottomSheet : BottomSheetDialogFragment() {
    private var technicalIssueListener: TechnicalIssueListener? = null
    private var deletionAccountFlow: String? = null

    interface TechnicalIssueListener {
        fun onRetryRequested(deletionAccountFlow: String?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate because it has to be applied before the fragment creates
        // its dialog.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).apply {
        // Disposes the composition when the fragment's view lifecycle is destroyed, so the
        // composition is tied to the view rather than to the window.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            composeContent(sheet = this@TechnicalIssueErrorBottomSheet)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.attributes?.windowAnimations = R.style.BottomSheetDialogAnimation
        // If the activity does not implement the listener, the field stays null and retry only
        // dismisses the sheet.
        if (activity is TechnicalIssueListener) {
            technicalIssueListener = activity as TechnicalIssueListener
        }
        deletionAccountFlow = arguments?.getString("From_delete_account_flow")
    }

    @Composable
    private fun composeContent(sheet: TechnicalIssueErrorBottomSheet) {
        // Use stable lambda to avoid recreation
        val onTryAgainClick = remember(sheet) {
            { sheet.onRetryClick() }
        }

        TechnicalIssueErrorBottomSheetContent(
            onTryAgainClick = onTryAgainClick
        )
    }

    private fun onRetryClick() {
        notifyResultAndDismiss()
    }

    private fun notifyResultAndDismiss() {
        val flow = deletionAccountFlow
        // Notifies only for a non-empty flow that contains "yes". For example, "yes" notifies,
        // while null, "" or "no" skip the call. Dismiss runs in every case.
        if (flow?.isNotEmpty() == true && flow.contains("yes")) {
            technicalIssueListener?.onRetryRequested(flow)
        }
        dismiss()
    }

}
