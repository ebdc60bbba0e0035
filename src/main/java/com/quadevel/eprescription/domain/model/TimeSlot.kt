/*
 * Time slot with a nullable active flag and nullable start and end times.
 */
package com.quadevel.eprescription.domain.model

data class TimeSlot(
    val isActive: Boolean?,
    val endTime: EndTime?,
    val startTime: StartTime?
)
