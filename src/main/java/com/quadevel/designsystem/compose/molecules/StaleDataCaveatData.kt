/*
 * Holds the fact label, fact value and stale-since texts, an optional action label and an optional
 * drawable resource id for the caveat.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Stable

data class StaleDataCaveatData(
    @property:Stable var factLabel: String = "",
    @property:Stable var factValue: String = "",
    @property:Stable var staleSinceText: String = "",
    @property:Stable var actionLabel: String? = null,
    @DrawableRes @property:Stable var icon: Int? = null
)
