/*
 * Holds one call-to-action button's label and its optional CTAType action, marked @Immutable for
 * Compose.
 */
package com.quadevel.androidcommons.compose.bottomSheet

import androidx.compose.runtime.Immutable
import com.quadevel.androidcommons.insurance.CTAType

@Immutable
public data class CtaButtonState(
    val text: String,
    val action: CTAType?,
)
