package com.quadevel.eprescription.presentation.compose

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.quadevel.eprescription.R

/**
 * Dialog that asks for the reason behind an affordability choice. The chosen reason is delivered
 * to the parent fragment manager as a fragment result under the request key of the reason type.
 */
internal class AffordabilityReasonDialog : DialogFragment() {
    internal enum class ReasonType {
        KEEP_ORIGINAL,
        EXCESS_MEDICINE,
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view =
            ComposeView(requireContext()).apply {
                // Ties the composition to the fragment's view lifecycle, so it is disposed when
                // that view is destroyed rather than when the view leaves the window.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

                // The reason type and every string are resolved once here, before setContent, so
                // the composable receives plain values.
                val reasonType = getReasonType()
                val options = buildReasonOptions(requireContext(), reasonType)
                val title =
                    when (reasonType) {
                        ReasonType.KEEP_ORIGINAL ->
                            getString(R.string.keep_original_reason_title)
                        // The title and subtitle both embed the max medicine count, for example 5
                        // when no count was passed.
                        ReasonType.EXCESS_MEDICINE ->
                            getString(R.string.excess_medicine_reason_title, getMaxMedicineCount())
                    }
                val subtitle =
                    when (reasonType) {
                        ReasonType.KEEP_ORIGINAL -> null
                        ReasonType.EXCESS_MEDICINE ->
                            getString(
                                R.string.excess_medicine_reason_subtitle,
                                getMaxMedicineCount(),
                            )
                    }
                val otherHint =
                    when (reasonType) {
                        ReasonType.KEEP_ORIGINAL -> getString(R.string.keep_original_reason_other_hint)
                        ReasonType.EXCESS_MEDICINE ->
                            getString(R.string.excess_medicine_reason_other_hint)
                    }
                setContent {
                    // The parent fragment manager is read before dismiss() because the getter
                    // throws once the fragment is no longer attached. The result is then set under
                    // the request key for this reason type, so each listener only gets its own
                    // type's reason.
                    AffordabilityReasonSheetContent(
                        title = title,
                        subtitle = subtitle,
                        options = options,
                        otherHint = otherHint,
                        onConfirm = { reason ->
                            val fragmentManager = parentFragmentManager
                            dismiss()
                            fragmentManager.setFragmentResult(
                                getRequestKey(reasonType),
                                bundleOf(RESULT_REASON to reason),
                            )
                        },
                        onDismiss = { dismiss() },
                    )
                }
            }

        return view
    }

    override fun onStart() {
        super.onStart()
        // The window only exists once the dialog is started, so it is styled here. The transparent
        // inset background leaves a 16dp gap on each side of the full-width dialog.
        dialog?.window?.apply {
            val horizontalMargin = resources.getDimensionPixelSize(R.dimen.margin_16dp)
            setBackgroundDrawable(
                InsetDrawable(
                    ColorDrawable(Color.TRANSPARENT),
                    horizontalMargin,
                    0,
                    horizontalMargin,
                    0,
                ),
            )
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Lets the keyboard resize the dialog instead of covering the typed reason.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    /**
     * A missing argument or an unknown name falls back to KEEP_ORIGINAL rather than failing.
     */
    private fun getReasonType(): ReasonType {
        return arguments
            ?.getString(ARG_REASON_TYPE)
            ?.let { name -> ReasonType.entries.firstOrNull { type -> type.name == name } }
            ?: ReasonType.KEEP_ORIGINAL
    }

    private fun getMaxMedicineCount(): Int {
        // Falls back to 5 when the argument is absent, matching the newInstance default.
        return arguments?.getInt(ARG_MAX_MEDICINE_COUNT, 5) ?: 5
    }

    internal companion object {
        const val TAG_KEEP_ORIGINAL = "keep_original_reason_dialog"
        const val TAG_EXCESS_MEDICINE = "excess_medicine_reason_dialog"
        const val REQUEST_KEY_KEEP_ORIGINAL = "affordability_reason_keep_original"
        const val REQUEST_KEY_EXCESS_MEDICINE = "affordability_reason_excess_medicine"
        const val MAX_OTHER_REASON_LENGTH = 500
        private const val ARG_REASON_TYPE = "arg_reason_type"
        private const val ARG_MAX_MEDICINE_COUNT = "arg_max_medicine_count"
        const val RESULT_REASON = "reason"

        fun newInstance(
            reasonType: ReasonType,
            maxMedicineCount: Int = 5,
        ): AffordabilityReasonDialog {
            return AffordabilityReasonDialog().apply {
                arguments =
                    Bundle().apply {
                        // Stored by enum name, so renaming an entry makes restored arguments fall
                        // back to KEEP_ORIGINAL.
                        putString(ARG_REASON_TYPE, reasonType.name)
                        putInt(ARG_MAX_MEDICINE_COUNT, maxMedicineCount)
                    }
            }
        }

        fun getRequestKey(reasonType: ReasonType): String {
            return when (reasonType) {
                ReasonType.KEEP_ORIGINAL -> REQUEST_KEY_KEEP_ORIGINAL
                ReasonType.EXCESS_MEDICINE -> REQUEST_KEY_EXCESS_MEDICINE
            }
        }

        /**
         * Shows the dialog built by [create] under [tag] unless a fragment with that tag is already
         * present. [showNow] adds the fragment synchronously. [create] is invoked only when the
         * dialog is shown. Returns `true` if the dialog was shown, `false` otherwise.
         */
        fun showIfAbsent(
            fragmentManager: FragmentManager,
            tag: String,
            create: () -> AffordabilityReasonDialog,
        ): Boolean {
            // Because showNow commits at once, a second call with the same tag finds this fragment
            // and does not stack a duplicate dialog.
            if (
                fragmentManager.findFragmentByTag(tag) != null
            ) {
                return false
            }
            create().showNow(fragmentManager, tag)
            return true
        }
    }
}
