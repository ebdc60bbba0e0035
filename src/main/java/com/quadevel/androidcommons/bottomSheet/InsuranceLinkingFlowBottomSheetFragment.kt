/*
 * Shows a Material bottom sheet whose Compose content comes from an optional
 * InsuranceLinkingErrorResponse and a leave-page flag, both read from the fragment arguments.
 * onCreateDialog builds the dialog with the library theme and applies the cancelable argument.
 * onCreateView turns the arguments into screen state through fromErrorResponse and routes each
 * button through primaryOutcome or secondaryOutcome, whose result handleClickOutcome applies to
 * onClick and dismissal. show is overridden to skip showing when state is saved or a fragment with
 * the same tag exists.
 */
package com.quadevel.androidcommons.bottomSheet

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.androidcommons.compose.bottomSheet.InsuranceLinkingFlowBottomSheetCompose
import com.quadevel.androidcommons.compose.bottomSheet.fromErrorResponse
import com.quadevel.androidcommons.insurance.CTAType
import com.quadevel.androidcommons.insurance.InsuranceLinkingErrorResponse

/**
 * Bottom sheet hosting [InsuranceLinkingFlowBottomSheetCompose], built from an optional
 * [InsuranceLinkingErrorResponse] passed in the arguments.
 */
class InsuranceLinkingFlowBottomSheetFragment : BottomSheetDialogFragment() {
    /**
     * Stays null when the arguments hold no parcelable under TAG or hold one of another type. That
     * null decides hasErrorResponse.
     */
    private var insuranceLinkingErrorResponse: InsuranceLinkingErrorResponse? = null
    private var showBackData: Boolean = false
    /**
     * Receives the CTA chosen by handleClickOutcome; the caller sets it, and it defaults to a no-op.
     */
    var onClick: (CTAType?) -> Unit = { onCtaClickDefault(it) }

    /**
     * Applies the [InsuranceLinkingClickOutcome] returned by [primaryOutcome] / [secondaryOutcome].
     */
    private fun handleClickOutcome(outcome: InsuranceLinkingClickOutcome) {
        // onClick runs before dismissal is requested. When both flags are true, the callback fires
        // while the sheet is still showing.
        if (outcome.invokeOnClick) onClick(outcome.ctaType)
        if (outcome.shouldDismiss) dismissAllowingStateLoss()
    }

    override fun getTheme(): Int = com.quadevel.androidcommons.R.style.BottomSheetDialogStyle

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // Only null arguments give true. If arguments exist but lack the key, Bundle.getBoolean
        // returns false, and the sheet becomes non-cancelable.
        val isCancelable = arguments?.getBoolean("ARG_IS_CANCELABLE") ?: true
        dialog.setCancelable(isCancelable)
        dialog.setCanceledOnTouchOutside(isCancelable)
        // Applied to the dialog, to outside touches and to the fragment's own flag, so none of
        // these can override the others.
        setCancelable(isCancelable)
        dialog.setOnShowListener {
            val bottomSheet = (it as BottomSheetDialog).findViewById<View>(
                com.google.android.material.R.id.design_bottom_sheet,
            )
            // Only the container background is cleared, so the Compose content's own background is
            // what shows.
            bottomSheet?.setBackgroundColor(Color.TRANSPARENT)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // From API 33 the typed lookup is used. Older versions use the untyped lookup with a safe
        // cast, so a value of the wrong type yields null.
        insuranceLinkingErrorResponse = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(TAG, InsuranceLinkingErrorResponse::class.java)
        } else {
            arguments?.getParcelable<Parcelable>(TAG) as? InsuranceLinkingErrorResponse
        }
        // A missing key or missing arguments both give false.
        showBackData = arguments?.getBoolean("SHOW_LEAVE_PAGE_BOTTOM_SHEET_DATA") ?: false

        val hasErrorResponse = insuranceLinkingErrorResponse != null
        // Both hasErrorResponse and state are computed once per view creation, outside
        // composition. Recomposition and both click lambdas reuse this snapshot.
        val state = fromErrorResponse(insuranceLinkingErrorResponse, showBackData, requireContext())

        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // The negative button goes through primaryOutcome: with an error response it
                // delivers negativeCta's action (null without a negativeCta) and dismisses, and
                // otherwise it only dismisses. The positive button goes through secondaryOutcome:
                // without an error response it calls onClick(null) and leaves the sheet open.
                InsuranceLinkingFlowBottomSheetCompose(
                    state = state,
                    onNegativeClick = {
                        handleClickOutcome(
                            primaryOutcome(
                                hasErrorResponse = hasErrorResponse,
                                ctaType = state.negativeCta?.action,
                            ),
                        )
                    },
                    onPositiveClick = {
                        handleClickOutcome(
                            secondaryOutcome(
                                hasErrorResponse = hasErrorResponse,
                                ctaType = state.positiveCta.action,
                            ),
                        )
                    },
                )
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Returns without showing, rather than committing after state has been saved.
        if (manager.isStateSaved) return
        // Prevents a second sheet under the same tag. With a null tag the check is skipped, so
        // repeated calls can stack sheets.
        if (tag != null && manager.findFragmentByTag(tag) != null) return
        super.show(manager, tag)
    }

    private fun onCtaClickDefault(ctaType: CTAType?) {
        // Default no-op.
    }

    companion object
}
