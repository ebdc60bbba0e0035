/*
 * A data class with all fields private, yet its equality still compares every one.
 */
package com.quadevel.designsystem.compose.organisms

data class ScheduleTimeSlot(
    private val id: String = "",
    private val hours: String = "",
    private val minutes: String = "",
    private val timeOfDay: String = "",
    private var isSelected: Boolean = false,
)
