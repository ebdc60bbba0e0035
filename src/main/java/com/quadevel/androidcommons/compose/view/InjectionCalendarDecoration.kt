package com.quadevel.androidcommons.compose.view

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

import java.util.Calendar

/**
 * Per-day states and logged-day colours for the injection calendar.
 */
@Immutable
data class InjectionCalendarDecoration(
    private val dayStates: Map<String, InjectionDayState> = emptyMap(),
    val loggedDayBackgroundColor: Color = Color(0xFFE6F3EF),
    val loggedDayTextColor: Color = Color(0xFF2D6548)
) {
    /**
     * Returns the [InjectionDayState] for the given calendar day, or
     * [InjectionDayState.NORMAL] when the day is null or has no entry.
     */
    fun getDayState(calendar: Calendar?): InjectionDayState {
        // A null day has no key to look up, so it is shown as NORMAL.
        calendar ?: return InjectionDayState.NORMAL
        // Days missing from the map fall back to NORMAL, so the map only needs entries for days
        // that differ from it.
        return dayStates[calendar.toDateKey()] ?: InjectionDayState.NORMAL
    }
}
