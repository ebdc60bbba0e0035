/*
 * Shows a confirmation bottom sheet whose body is the Compose UI from
 * ProfileLeaveBottomSheetCompose. Cancel only dismisses the sheet. Yes dismisses it and then calls
 * onLeaveConfirmed on the hosting activity. That callback goes only to an activity that implements
 * ProfileLeaveBottomListener, and the link is made once the view exists.
 */
package quadevel.patientmanagement.presentation.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.androidcommons.R

class ProfileLeaveBottomSheet : BottomSheetDialogFragment() {

    interface ProfileLeaveBottomListener {
        fun onLeaveConfirmed()
    }

    /**
     * Stays null when the host activity does not implement the interface, and then Yes just closes
     * the sheet.
     */
    private var profileLeaveListener: ProfileLeaveBottomListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed, so the
            // composition does not outlive the view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ProfileLeaveBottomSheetCompose(
                    onCancel = { dismiss() },
                    onYes = {
                        dismiss()
                        profileLeaveListener?.onLeaveConfirmed()
                    },
                )
            }
        }
    }

    /**
     * The dialog exists by this point, so its window can take the custom animation style.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.attributes?.windowAnimations = R.style.BottomSheetDialogAnimation
        bindListener()
    }

    private fun bindListener() {
        // Reads activity twice, and the cast matches the type check.
        if (activity is ProfileLeaveBottomListener)
            this@ProfileLeaveBottomSheet.profileLeaveListener =
                activity as ProfileLeaveBottomListener
    }
}
