/*
 * The same two flags as HomeChromeTopRowState; collapseIfGuest reads isGuest to force the row
 * closed.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.Stable

@Stable
data class HomeChromeTopRowStateV2(
    val isLoading: Boolean = false,
    val isGuest: Boolean = false,
)
