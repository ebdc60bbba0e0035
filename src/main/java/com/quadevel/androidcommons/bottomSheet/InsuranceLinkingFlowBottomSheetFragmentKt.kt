@file:JvmName("InsuranceLinkingFlowBottomSheetFragmentKt")

package com.quadevel.androidcommons.bottomSheet

import com.quadevel.androidcommons.insurance.CTAType

/**
 * Outcome of the primary CTA. It always dismisses the sheet and only invokes `onClick`
 * with [ctaType] when an error response is present.
 */
internal fun primaryOutcome(hasErrorResponse: Boolean, ctaType: CTAType?): InsuranceLinkingClickOutcome = if (hasErrorResponse) {
    InsuranceLinkingClickOutcome(
        invokeOnClick = true,
        ctaType = ctaType,
        shouldDismiss = true,
    )
} else {
    InsuranceLinkingClickOutcome(
        invokeOnClick = false,
        ctaType = null,
        shouldDismiss = true,
    )
}

/**
 * Outcome of the secondary CTA. With an error response it delivers [ctaType] and dismisses
 * the sheet; without one it invokes `onClick` with null and keeps the sheet open.
 */
internal fun secondaryOutcome(hasErrorResponse: Boolean, ctaType: CTAType?): InsuranceLinkingClickOutcome = if (hasErrorResponse) {
    InsuranceLinkingClickOutcome(
        invokeOnClick = true,
        ctaType = ctaType,
        shouldDismiss = true,
    )
} else {
    // The secondary CTA is the only outcome that reports a null CTA and keeps the sheet open.
    InsuranceLinkingClickOutcome(
        invokeOnClick = true,
        ctaType = null,
        shouldDismiss = false,
    )
}

/**
 * Also serves as the argument key for the InsuranceLinkingErrorResponse.
 */
const val TAG = "InsuranceLinkingFlowBottomSheetFragment"

/**
 * Same key as the literal read in onCreateDialog.
 */
private const val ARG_IS_CANCELABLE = "ARG_IS_CANCELABLE"
