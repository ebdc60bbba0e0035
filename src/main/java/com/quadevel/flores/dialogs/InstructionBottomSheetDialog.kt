/*
 * Shows InstructionBottomSheet in a DialogFragment whose window is made transparent, so a Compose
 * ModalBottomSheet draws the visible sheet. newInstance stores the title, subtitle and button text
 * in the fragment arguments, and each composition reads them back from there. A button click
 * animates the sheet closed and then dismisses the fragment. A dismiss request from the sheet
 * itself dismisses the fragment at once. The activity is attached as a listener in onViewCreated
 * and is notified only for one particular button label.
 */
package com.quadevel.flores.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import com.quadevel.flores.R
import kotlinx.coroutines.launch

class InstructionBottomSheetDialog : DialogFragment() {

    /**
     * Stays null when the activity does not implement the interface; button clicks then only close
     * the sheet.
     */
    private var instructionBottomSheetListener: InstructionBottomSheetListener? = null

    /**
     * requireArguments throws if the fragment has no arguments. A missing key yields an empty
     * string instead.
     */
    private fun getTitle(): String = requireArguments().getString(ARG_TITLE) ?: ""

    private fun getSubtitle(): String = requireArguments().getString(ARG_SUBTITLE) ?: ""

    private fun getButtonText(): String =
        requireArguments().getString(ARG_BUTTON_TEXT) ?: ""

    interface InstructionBottomSheetListener {
        fun onInstructionActionClicked()
    }

    companion object {

        private const val ARG_TITLE = "arg_title"
        private const val ARG_SUBTITLE = "arg_subtitle"
        private const val ARG_BUTTON_TEXT = "arg_button_text"

        fun newInstance(
            title: String,
            subtitle: String,
            btnText: String,
        ): InstructionBottomSheetDialog {
            val dialog = InstructionBottomSheetDialog()
            val args =
                Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_SUBTITLE, subtitle)
                    putString(ARG_BUTTON_TEXT, btnText)
                }
            dialog.arguments = args
            return dialog
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun ComposeSheet(dialog: InstructionBottomSheetDialog) {
        // With skipPartiallyExpanded set, the sheet opens straight to full height instead of
        // stopping halfway.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        val scope = rememberCoroutineScope()

        // Animate then dismiss
        fun dismissSheet() {
            // The fragment is dismissed only after the hide job ends with the sheet no longer
            // visible. If the job ends while the sheet still shows, the dialog stays open.
            scope
                .launch {
                    sheetState.hide()
                }
                .invokeOnCompletion {
                    if (!sheetState.isVisible) dialog.dismiss()
                }
        }
        // Handles the sheet's own dismiss requests by dismissing the fragment right away, with no
        // hide animation.
        fun dismissDialog() {
            dialog.dismiss()
        }
        ModalBottomSheet(
            onDismissRequest = { dismissDialog() },
            sheetState = sheetState,
            modifier = Modifier.statusBarsPadding().padding(top = 8.dp).testTag("sheetSurfaceRoot"),
            containerColor = colorResource(R.color.white),
            shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
            dragHandle = null,
        ) {
            val title = getTitle()
            val subTitle = getSubtitle()
            val btnText = getButtonText()
            InstructionBottomSheet(title, subTitle, btnText) {
                dismissSheet()
                // The listener fires only when the button text equals the passkey_revoked_button
                // string; any other label just closes the sheet. This check runs right after
                // dismissSheet starts the hide, not after the hide finishes.
                if (dialog.getButtonText() == dialog.getString(R.string.passkey_revoked_button)) {
                    instructionBottomSheetListener?.onInstructionActionClicked()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME with this theme removes the platform dialog frame, so only the Compose
        // sheet is drawn.
        setStyle(
            STYLE_NO_FRAME,
            R.style.FloresTransparentBottomSheetHostTheme,
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment view's lifecycle, so the sheet
            // state and coroutine scope end with the view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { ComposeSheet(this@InstructionBottomSheetDialog) }
        }
    }

    override fun onStart() {
        super.onStart()

        // These changes run in onStart, when the dialog window exists. The transparent background,
        // zero dim and transparent status bar leave the sheet's own scrim and shape as the only
        // visible frame.
        dialog?.window?.apply {
            WindowCompat.setDecorFitsSystemWindows(this, true)
            setBackgroundDrawableResource(android.R.color.transparent)
            setDimAmount(0f)
            statusBarColor = 0
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Only the activity is checked; a parent fragment that implements the interface is never
        // attached.
        if (activity is InstructionBottomSheetListener) {
            instructionBottomSheetListener = activity as InstructionBottomSheetListener
        }
    }
}
