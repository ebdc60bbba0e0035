/*
 * Shows the delete-profile reasons from PMMConfig as a Compose picker inside a bottom sheet
 * dialog, then passes the chosen reason and its index to the hosting activity. onCreateView loads
 * the reasons, sorts them by id and keeps the first two display names in a language chosen by
 * locale. It also sets the first reason as the default choice before composing. Taps update the
 * fragment's fields through storeSelection, and Next hands those fields to the listener and closes
 * the sheet.
 */
package quadevel.patientmanagement.presentation.profiledeletion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.androidcommons.R
import quadevel.patientmanagement.util.DeleteProfileReasons
import quadevel.patientmanagement.util.PMMConfig
import java.util.Locale

/**
 * This bottom sheet lets the user pick a reason for deleting the profile
 */
class DeleteProfileReasonPickerBottomSheet : BottomSheetDialogFragment() {

    /**
     * Latest choice; set to a default in onCreateView, replaced by storeSelection and read only by
     * confirmSelection.
     */
    private var selectedReason: String? = null
    private var position: Int? = null

    /**
     * Implemented by the host activity; reason can be an empty string when fewer than two reasons
     * are configured.
     */
    interface ReasonPickedListener {
        fun onReasonPicked(reason: String?, position: Int?)
    }

    /**
     * Runs from the Next button, so it reports whatever was stored last, including the untouched
     * default.
     */
    private fun confirmSelection(listener: ReasonPickedListener) {
        listener.onReasonPicked(selectedReason, position)
        dismiss()
    }

    private fun storeSelection(selectedReason: String, position: Int) {
        this.selectedReason = selectedReason
        this.position = position
    }

    // Composable content for reason picker bottom sheet
    @Composable
    private fun ReasonPickerContent(
        firstReason: String,
        secondReason: String,
        hasValidReasons: Boolean,
        fragment: DeleteProfileReasonPickerBottomSheet,
        listener: ReasonPickedListener
    ) {
        // Create state for selected index
        val selectedIndex = remember { mutableStateOf(0) }

        // Each selection updates both the fragment fields and selectedIndex, so the highlighted
        // row and the reported values stay the same; selectedIndex starts at 0 to match position.
        reasonPickerBottomSheet(
            mergeReasonText = firstReason,
            deleteReasonText = secondReason,
            showReasons = hasValidReasons,
            selectedReason = selectedIndex.value,
            onReasonSelected = { reason, index ->
                fragment.storeSelection(reason, index)
                selectedIndex.value = index
            },
            onNextClick = {
                fragment.confirmSelection(listener)
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate because DialogFragment applies the style only if it is set before the
        // dialog is created.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The cast throws if the host activity does not implement ReasonPickedListener.
        val listener = activity as ReasonPickedListener

        // Prepare data
        val profileConfiguration = PMMConfig.getInstance().getProfileConfiguration()
        // Sorting by id means list indices 0 and 1 are the two lowest ids; with ids 3, 1 and 2,
        // the reasons with ids 1 and 2 are shown.
        val reasonList = profileConfiguration?.deleteProfileConfiguration?.deleteProfileReasons
            ?.sortedBy { it.id }
            ?.toList()

        // Extract reason strings
        val (firstReason, secondReason, hasValidReasons) = extractReasons(reasonList)

        // Set initial selection
        selectedReason = firstReason
        // Lets Next report the first reason at index 0 even when the user never taps.
        position = 0

        // Create Compose view
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ReasonPickerContent(
                    firstReason = firstReason,
                    secondReason = secondReason,
                    hasValidReasons = hasValidReasons,
                    fragment = this@DeleteProfileReasonPickerBottomSheet,
                    listener = listener
                )
            }
        }
    }

    private fun extractReasons(reasonList: List<DeleteProfileReasons>?): Triple<String, String, Boolean> {
        return when {
            reasonList.isNullOrEmpty() -> Triple("", "", false)
            // With no reasons or only one, both texts are empty and showReasons is false.
            reasonList.size < 2 -> Triple("", "", false)
            else -> {
                // When the default locale's language equals the english_version string,
                // displayName.default is used; otherwise displayName.id is used.
                val isEnglish = Locale.getDefault().language ==
                        context?.getString(quadevel.patientmanagement.R.string.english_version)

                val firstReason = if (isEnglish) {
                    reasonList[0].displayName?.default ?: ""
                } else {
                    reasonList[0].displayName?.id ?: ""
                }

                val secondReason = if (isEnglish) {
                    reasonList[1].displayName?.default ?: ""
                } else {
                    reasonList[1].displayName?.id ?: ""
                }

                Triple(firstReason, secondReason, true)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog window exists by now, so the custom animation can be attached.
        this.dialog?.window?.attributes?.windowAnimations = R.style.BottomSheetDialogAnimation
    }
}
