/*
 * Holds the three per-day flags that CalendarDayCompose reads to style a cell.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.runtime.Immutable

@Immutable
data class CalendarDayPosition(
    val isCurrentMonth: Boolean,
    val isSelected: Boolean,
    val isToday: Boolean
)
