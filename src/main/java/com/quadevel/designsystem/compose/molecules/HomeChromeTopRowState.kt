/*
 * An immutable pair of loading and guest flags, both false by default, marked @Stable for Compose.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.Stable

@Stable
data class HomeChromeTopRowState(
    val isLoading: Boolean = false,
    val isGuest: Boolean = false,
)
