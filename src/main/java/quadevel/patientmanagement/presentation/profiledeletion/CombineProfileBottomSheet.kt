/*
 * Shows a bottom sheet that lists candidate profiles and lets the user pick one, either to merge
 * into the patient being deleted or to open it for editing. newInstance packs the list, the flow
 * flag, the reason and the current patient into arguments, and onCreate unpacks them. onCreateView
 * restores any earlier pick and hosts the Compose content. renderContent derives the title, button
 * text and enabled state from those fields, and a profile tap writes the pick to both Compose
 * state and mergePatientId/mergePatientName. onBottomButtonClick then routes by list emptiness and
 * flow flag, and onSaveInstanceState keeps the pick across recreation.
 */
package quadevel.patientmanagement.presentation.profiledeletion

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.BundleCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import quadevel.patientmanagement.PatientManagement
import quadevel.patientmanagement.data.source.remote.model.CombineProfileList
import quadevel.patientmanagement.util.Constant

class CombineProfileBottomSheet : BottomSheetDialogFragment() {

    private var combineProfileList: List<CombineProfileList>? = null
    /**
     * Three states: true selects the combine flow, while false and null (key absent from the
     * arguments) both fall to the view-profile branch, because every check is `== true`.
     */
    private var isMergeFlow: Boolean? = null
    private var reason: String? = null
    /**
     * The patient being deleted, taken from the arguments. It is distinct from the profile picked
     * in the sheet, which is held in mergePatientId.
     */
    private var selectedPatientId: String? = null
    private var selectedPatientName: String? = null
    /**
     * The profile the user picked. It is set by onProfileClick and restored from saved state in
     * onCreateView.
     */
    private var mergePatientId: String? = null
    private var mergePatientName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, com.quadevel.androidcommons.R.style.BottomSheetDialogStyle)
        arguments?.let {
            combineProfileList =
                BundleCompat.getParcelableArrayList(it, ARG_COMBINE_PROFILE_LIST, CombineProfileList::class.java)
            // containsKey keeps the unset case as null, since getBoolean alone would return false.
            isMergeFlow = if (it.containsKey(ARG_IS_MERGE_FLOW)) {
                it.getBoolean(ARG_IS_MERGE_FLOW)
            } else {
                null
            }
            reason = it.getString(ARG_REASON)
            selectedPatientId = it.getString(ARG_SELECTED_PATIENT_ID)
            selectedPatientName = it.getString(ARG_SELECTED_PATIENT_NAME)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // Show the sheet fully expanded and skip the collapsed state
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialog
            // If the Material sheet container is not found, the listener returns and the default
            // sheet behaviour stays.
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(
                com.google.android.material.R.id.design_bottom_sheet
            ) ?: return@setOnShowListener
            BottomSheetBehavior.from(bottomSheet).apply {
                state = BottomSheetBehavior.STATE_EXPANDED
                skipCollapsed = true
                isFitToContents = true
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Restored here, before setContent, so the remember in renderContent seeds its state with
        // the earlier pick.
        savedInstanceState?.let {
            mergePatientId = it.getString(KEY_MERGE_PATIENT_ID)
            mergePatientName = it.getString(KEY_MERGE_PATIENT_NAME)
        }
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent { renderContent() }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_MERGE_PATIENT_ID, mergePatientId)
        outState.putString(KEY_MERGE_PATIENT_NAME, mergePatientName)
    }

    @Composable
    private fun renderContent() {
        val profiles = combineProfileList.orEmpty()
        // This local shadows the selectedPatientId field: it holds the picked merge profile, not
        // the patient from the arguments, and it is the value uiData and the enabled check read.
        var selectedPatientId by remember { mutableStateOf(mergePatientId) }
        val uiData = CombineProfileUiData(
            profiles = profiles,
            title = resolveTitle(),
            buttonText = resolveButtonText(),
            isButtonEnabled = profiles.isEmpty() || selectedPatientId != null,
            selectedPatientId = selectedPatientId
        )
        CombineProfileBottomSheetCompose(
            uiData,
            onProfileClick = remember(this) {
                { profile: CombineProfileList ->
                    selectedPatientId = profile.patientID
                    // Mirrored into fields so onBottomButtonClick and onSaveInstanceState see the
                    // pick outside Compose.
                    mergePatientId = profile.patientID
                    mergePatientName = profile.patientName
                }
            },
            onButtonClick = remember(this) {
                {
                    onBottomButtonClick()
                }
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
                dialog?.window?.attributes?.windowAnimations =
            com.quadevel.androidcommons.R.style.BottomSheetDialogAnimation
    }

    private fun onBottomButtonClick() {
        val profiles = combineProfileList
        // A null or empty list shows only the empty title and the OK label, so the tap just closes
        // the sheet.
        if (profiles.isNullOrEmpty()) {
            dismiss()
            return
        }
        // With a non-empty list the button is enabled only after a pick, so mergePatientId is set
        // on both branches below.
        if (isMergeFlow == true) {
            startActivity(
                DeletionProfileConfirmationActivity.createIntent(
                    requireContext(),
                    selectedPatientId,
                    selectedPatientName,
                    reason.orEmpty(),
                    mergePatientId,
                    mergePatientName
                )
            )
            dismiss()
        } else {
            // The non-merge flow opens the picked profile in the edit-patient screen, flagged as
            // coming from the profile flow.
            val intent =
                PatientManagement.getEditPatientsIntent(requireContext())
            intent.putExtra(Constant.PATIENT_ID, mergePatientId)
            intent.putExtra("is_profile_flow", true)
            startActivity(intent)
            dismiss()
        }
    }

    /**
     * Uses the same three cases as onBottomButtonClick: OK for an empty list, combine in the merge
     * flow, view otherwise.
     */
    private fun resolveButtonText(): String {
        val profiles = combineProfileList
        if (profiles.isNullOrEmpty()) {
            return getString(quadevel.patientmanagement.R.string.pmm_ok_text)
        }
        return if (isMergeFlow == true) {
            getString(quadevel.patientmanagement.R.string.btn_combine_profile)
        } else {
            getString(quadevel.patientmanagement.R.string.btn_view_profile)
        }
        }

    private fun resolveTitle(): String {
        val profiles = combineProfileList
        if (profiles.isNullOrEmpty()) {
            return getString(quadevel.patientmanagement.R.string.empty_profile_title)
        }
        // The merge title names the patient being deleted, using an empty string when no name was
        // passed.
        return if (isMergeFlow == true) {
            getString(
                quadevel.patientmanagement.R.string.combine_profile_title,
                selectedPatientName.orEmpty()
            )
        } else {
            getString(quadevel.patientmanagement.R.string.select_profile_text)
        }
        }

    companion object {
        private const val ARG_COMBINE_PROFILE_LIST = "arg_combine_profile_list"
        private const val ARG_IS_MERGE_FLOW = "arg_is_merge_flow"
        private const val ARG_REASON = "arg_reason"
        private const val ARG_SELECTED_PATIENT_ID = "arg_selected_patient_id"
        private const val ARG_SELECTED_PATIENT_NAME = "arg_selected_patient_name"
        private const val KEY_MERGE_PATIENT_ID = "key_merge_patient_id"
        private const val KEY_MERGE_PATIENT_NAME = "key_merge_patient_name"

        fun newInstance(
            combineProfileList: List<CombineProfileList>?,
            isMergeFlow: Boolean?,
            reason: String?,
            selectedPatientId: String?,
            selectedPatientName: String?
        ): CombineProfileBottomSheet {
            val fragment = CombineProfileBottomSheet()
            val args = Bundle()
            // Copied into an ArrayList as Bundle requires; a null list is stored as null and reads
            // back as null.
            args.putParcelableArrayList(ARG_COMBINE_PROFILE_LIST, combineProfileList?.let { list -> ArrayList(list) })
            // A null flag leaves the key out, so onCreate reads it back as null rather than false.
            isMergeFlow?.let { args.putBoolean(ARG_IS_MERGE_FLOW, it) }
            args.putString(ARG_REASON, reason)
            args.putString(ARG_SELECTED_PATIENT_ID, selectedPatientId)
            args.putString(ARG_SELECTED_PATIENT_NAME, selectedPatientName)
            fragment.arguments = args
            return fragment
        }
    }
}
