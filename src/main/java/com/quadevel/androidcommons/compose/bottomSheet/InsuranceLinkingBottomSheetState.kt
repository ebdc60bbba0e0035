/*
 * Holds the bottom sheet's title and description with its buttons; the positive CTA is required,
 * while the negative may be null.
 */
package com.quadevel.androidcommons.compose.bottomSheet

import androidx.compose.runtime.Immutable

@Immutable
public data class InsuranceLinkingBottomSheetState(
    val title: String,
    val description: String,
    val negativeCta: CtaButtonState?,
    val positiveCta: CtaButtonState,
)
