/*
 * Shows a Compose-drawn bottom sheet for the maximum-attempt case and ends the host activity when
 * the user backs out. The sheet's own action forwards to the activity's back dispatcher. Because
 * of this, both that action and the system back gesture reach the callback registered in
 * onViewCreated. That callback sets a cancelled result carrying two true flags and finishes the
 * activity.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.androidcommons.R
import quadevel.patientmanagement.util.Constant

class KtpMaximumAttemptBottomSheet : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before the dialog is built, for the theme to apply.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment's view lifecycle, so it is released
            // whenever the fragment's view is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                KtpMaximumAttemptBottomSheetCompose { activity?.onBackPressedDispatcher?.onBackPressed() }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.attributes?.windowAnimations = R.style.BottomSheetDialogAnimation
        // Registered with viewLifecycleOwner so the callback is removed along with the view. While
        // the sheet is shown, it takes back presses ahead of the activity's earlier handlers.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    val callbackIntent = Intent()
                    callbackIntent.putExtra("intial_flow", true)
                    callbackIntent.putExtra(Constant.KTP_SUCCESS_CASE_FLOW, true)
                    // The intent is attached even with RESULT_CANCELED, so the caller can still
                    // read both flags.
                    activity?.setResult(Activity.RESULT_CANCELED, callbackIntent)
                    activity?.finish()
                }
            },
        )
    }
}
