package com.quadevel.doctor.schedules.data.remote.model.request

import com.google.gson.annotations.SerializedName
import com.quadevel.doctor.schedules.data.remote.model.response.EventApi

/** Body of the PATCH on doctor-calendars events: an existing event, changed or cancelled. */
data class ShiftRequestBody(
    @field:SerializedName("calendar_id")
    val calendarId: String?,

    @field:SerializedName("action_type")
    val actionType: String?,

    @field:SerializedName("event")
    val event: EventApi
)
