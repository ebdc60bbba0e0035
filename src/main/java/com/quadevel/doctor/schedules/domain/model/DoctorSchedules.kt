/*
 * Groups an optional calendar with the events mapped for it.
 */
package com.quadevel.doctor.schedules.domain.model

data class DoctorSchedules(
    val calendar: CalenderDomainModel?,
    val events: List<Event>
)
