/*
 * Pairs one calendar with its events for each entry of the fetchSchedules list, and the calendar
 * may be absent (null).
 */
package com.quadevel.doctor.schedules.data.remote.model.response

import com.google.gson.annotations.SerializedName

data class DoctorSchedulesApi(
    @SerializedName("calendar")
    val calendar: CalendarApi?,
    @SerializedName("events")
    val events: List<EventApi>
)
