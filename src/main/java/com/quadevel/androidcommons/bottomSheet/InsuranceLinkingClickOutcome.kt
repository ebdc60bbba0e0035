package com.quadevel.androidcommons.bottomSheet

import com.quadevel.androidcommons.insurance.CTAType

/**
 * Outcome of a CTA click in [InsuranceLinkingFlowBottomSheetFragment].
 *
 *  - [invokeOnClick] → whether `onClick(ctaType)` should be invoked at all
 *  - [ctaType] → which CTA to deliver
 *  - [shouldDismiss] → whether the sheet should `dismissAllowingStateLoss()` after delivering
 */
internal data class InsuranceLinkingClickOutcome(
    val invokeOnClick: Boolean,
    val ctaType: CTAType?,
    val shouldDismiss: Boolean,
)
