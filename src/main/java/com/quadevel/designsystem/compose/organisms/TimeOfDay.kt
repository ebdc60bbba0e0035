/*
 * Holds one labelled group of time slots, drawn by SetTimeSlot as a heading plus chips.
 */
package com.quadevel.designsystem.compose.organisms

import androidx.compose.runtime.snapshots.SnapshotStateList

data class TimeOfDay(
    var id: String,
    var label: String,
    var listSlots: SnapshotStateList<ScheduleTimeSlot>,
)
