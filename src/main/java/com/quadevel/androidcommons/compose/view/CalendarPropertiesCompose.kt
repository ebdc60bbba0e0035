/*
 * Groups a calendar's date limits, event days, disabled days and colors in one value. Every field
 * has a default, so a caller names only what differs.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import java.util.Calendar

/**
 * Color literals are ARGB with alpha 0xFF, so each default color is fully opaque.
 */
@Immutable
data class CalendarPropertiesCompose(
    val minimumDate: Calendar? = null,
    val maximumDate: Calendar? = null,
    val eventDays: List<EventDayCompose> = emptyList(),
    val disabledDays: List<Calendar> = emptyList(),
    
    val todayColor: Color = Color(0xFF53565A),
    val selectedDayBackgroundColor: Color = Color(0xFFE0004D),
    val selectedDayTextColor: Color = Color.White,
    val daysLabelsColor: Color = Color(0xFF53565A),
    val anotherMonthsDaysLabelsColor: Color = Color(0xFF53565A),
    val disabledDaysLabelsColor: Color = Color(0xFF999999)
)
