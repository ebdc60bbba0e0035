/*
 * Models one calendar day and whether it is available, marked @Immutable so Compose treats
 * instances as stable.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.runtime.Immutable
import java.util.Calendar

@Immutable
data class EventDayCompose(
    val calendar: Calendar,
    val isAvailable: Boolean,
    private val hasEvents: Boolean = false,
    private val isSelected: Boolean = false
)
