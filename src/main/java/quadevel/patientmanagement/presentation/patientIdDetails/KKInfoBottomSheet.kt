/*
 * Shows a Material bottom-sheet dialog whose body is a Compose view rendering
 * KKInfoBottomSheetCompose, and dismisses the sheet when that content's button callback fires. The
 * style is set in onCreate, the ComposeView is built in onCreateView, and the window animation is
 * applied in onViewCreated.
 */
package quadevel.patientmanagement.presentation.patientIdDetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.androidcommons.R

class KKInfoBottomSheet : BottomSheetDialogFragment() {

    @Composable
    private fun renderContent(sheet: KKInfoBottomSheet) {
        KKInfoBottomSheetCompose {
            sheet.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before the dialog is created, or the style is not applied.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent { this@KKInfoBottomSheet.renderContent(this@KKInfoBottomSheet) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the dialog or its window is null, the animation is simply not set.
        dialog?.window?.attributes?.windowAnimations = R.style.BottomSheetDialogAnimation
    }
}
