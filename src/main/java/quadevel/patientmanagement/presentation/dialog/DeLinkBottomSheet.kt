package quadevel.patientmanagement.presentation.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.androidcommons.R
import quadevel.patientmanagement.data.source.remote.model.LinkedServiceApi
import quadevel.patientmanagement.presentation.editpatient.BottomSheetListener
import quadevel.patientmanagement.util.PMMCommonUtil

/** One linked service row of the de-link sheet. */
data class DeLinkServiceUiModel(val title: String, val imageUrl: String)

/**
 * Lists the services linked to the phone number before it is changed. Confirming hands over to
 * the host screen (BottomSheetListener.onBottomSheetDismissed), which opens the number change;
 * cancelling only closes the sheet.
 */
class DeLinkBottomSheet(private val linkedServices: List<LinkedServiceApi> = emptyList()) :
    BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The title is shown in the app's language: "en" for English, else the "bahasa" text.
        val isEnglish = PMMCommonUtil.isEnglishVersion(requireContext())
        val services = linkedServices.sortedBy { it.displayOrder }.map {
            DeLinkServiceUiModel(if (isEnglish) it.title.default else it.title.id, it.imageUrl)
        }
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                DeLinkBottomSheetCompose(
                    services = services,
                    onCancel = { dismiss() },
                    onConfirm = {
                        dismiss()
                        (activity as? BottomSheetListener)?.onBottomSheetDismissed()
                    }
                )
            }
        }
    }
}
