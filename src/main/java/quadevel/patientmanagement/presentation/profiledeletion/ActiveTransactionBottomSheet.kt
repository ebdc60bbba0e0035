/*
 * Shows a bottom-sheet dialog whose Compose content gets the profile name and a callback. The
 * callback sends a unified history action with the patient id, then closes the sheet. Callers must
 * create it with newInstance so that onCreate can read both values back from the arguments bundle.
 * Once shown, the sheet opens fully expanded and uses a shared window animation style.
 */
package quadevel.patientmanagement.presentation.profiledeletion

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.compose.ui.platform.ComposeView

import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import quadevel.patientmanagement.util.PMMConfig
import quadevel.patientmanagement.util.PatientManagementActionTypes

class ActiveTransactionBottomSheet : BottomSheetDialogFragment() {

    /**
     * Both fields stay null when the fragment has no arguments. The Compose content and the
     * history action then get null.
     */
    private var profileName: String? = null
    private var patientId: String? = null

    companion object {
        private const val ARG_PROFILE_NAME = "arg_profile_name"
        private const val ARG_PATIENT_ID = "arg_patient_id"

        /**
         * Storing the values in the arguments bundle, not in constructor parameters, lets the
         * framework recreate the fragment with them. A null name or id is stored as null.
         */
        fun newInstance(profileName: String?, patientId: String?): ActiveTransactionBottomSheet {
            val fragment = ActiveTransactionBottomSheet()
            val args = Bundle()
            args.putString(ARG_PROFILE_NAME, profileName)
            args.putString(ARG_PATIENT_ID, patientId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before onCreateDialog, which reads the theme to build the dialog.
        setStyle(
            STYLE_NORMAL,
            com.quadevel.androidcommons.R.style.BottomSheetDialogStyle
        )
        arguments?.let {
            profileName = it.getString(ARG_PROFILE_NAME)
            patientId = it.getString(ARG_PATIENT_ID)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // Expansion waits for the show listener, after the dialog has set up its sheet container.
        dialog.setOnShowListener { expandBottomSheet(dialog, it) }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                ActiveTransactionBottomSheetCompose(
                    { openUnifiedHistory() },
                    profileName
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val attr = window.attributes
                if (attr != null) {
                    // Changing the live window attributes makes the enter and exit transitions use
                    // the shared animation style.
                    attr.windowAnimations = com.quadevel.androidcommons.R.style.BottomSheetDialogAnimation
                }
            }
        }
    }

    private fun expandBottomSheet(dialog: BottomSheetDialog, dialogInterface: DialogInterface) {
        // If the material sheet container is missing, the sheet keeps its default behavior.
        val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return

        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // With skipCollapsed, a downward drag hides the sheet instead of stopping at a collapsed
        // height.
        behavior.skipCollapsed = true
        behavior.isFitToContents = true
    }

    private fun openUnifiedHistory() {
        val unifiedHistoryBundle = Bundle()
        unifiedHistoryBundle.putString("selected_patient_id", patientId)
        // This runs synchronously through the configured executor and ignores the returned value.
        // The sheet is dismissed only after the call returns.
        PMMConfig.getInstance().getActionExecutorProtocol().executeSync<Any?>(
            PatientManagementActionTypes.UNIFIED_HISTORY_INTENT_WITH_PATIENT_ID, unifiedHistoryBundle
        )
        dismiss()
    }
}
