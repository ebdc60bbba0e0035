package com.quadevel.androidcommons.compose.view

/**
 * Display state of a single day in the injection calendar.
 */
enum class InjectionDayState {
    /**
     * This is the fallback that getDayState returns for days with no entry.
     */
    NORMAL,
    SELECTED,
    ALREADY_LOGGED,
    NOT_SELECTABLE,
    OUT_OF_RANGE;
}
