package com.quadevel.eprescription.presentation.compose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.androidcommons.R

class RevertReasonBottomSheet : BottomSheetDialogFragment() {

    /**
     * Not kept in arguments, so a recreated sheet has no callback until setOnSubmit is called
     * again.
     */
    private var onSubmit: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)
    }

    /**
     * Read on every access. Falls back to 15 when there are no arguments or the key is missing.
     */
    private val minLength: Int
        get() = arguments?.getInt(ARG_MIN_LENGTH, DEFAULT_MIN_LENGTH) ?: DEFAULT_MIN_LENGTH

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed with the fragment's view lifecycle, not when the view
            // detaches from its window.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {

                showRevertReasonSheet(
                    minLength = minLength,
                    maxTextLength = MAX_REASON_LENGTH,
                    onSubmit = { reason ->
                        this@RevertReasonBottomSheet.onSubmit?.invoke(reason)
                        dismiss()
                    },
                    onDismiss = {
                        dismiss()
                    }
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog and its Material sheet container exist by then.
        val bottomSheet = dialog?.findViewById<View>(
            com.google.android.material.R.id.design_bottom_sheet
        )
        // Clears the container background so only the Compose content draws one.
        bottomSheet?.setBackgroundResource(android.R.color.transparent)
    }

    fun setOnSubmit(listener: ((String) -> Unit)?) {
        onSubmit = listener
    }

    companion object {
        private const val ARG_MIN_LENGTH = "arg_min_length"
        private const val DEFAULT_MIN_LENGTH = 15
        private const val MAX_REASON_LENGTH = 100

        fun newInstance(minLength: Int): RevertReasonBottomSheet =
            RevertReasonBottomSheet().apply {
                // Stored in arguments so the minimum length survives fragment recreation.
                arguments = Bundle().apply { putInt(ARG_MIN_LENGTH, minLength) }
            }
    }
}
