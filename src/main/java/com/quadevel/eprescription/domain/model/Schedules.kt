/*
 * A day of the week paired with its optional time slots.
 */
package com.quadevel.eprescription.domain.model

data class Schedules(
    val dayOfWeek: String?,
    val timeSlots: List<TimeSlot>?
)
