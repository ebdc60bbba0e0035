/*
 * A data class holding one schedule day, so equality and hashCode cover every constructor
 * property, including the private ones and the mutable selection flag.
 */
package com.quadevel.designsystem.compose.organisms

import androidx.compose.runtime.snapshots.SnapshotStateList

data class ScheduleDate(
    private val id: String = "",
    val day: String = "",
    val date: String = "",
    private var listSlots: SnapshotStateList<TimeOfDay>? = null,
    var isSelected: Boolean = false,
)
