/*
 * Describes one event sent to the server, and AddShiftRequestBody nests it under event.
 */
package com.quadevel.doctor.schedules.data.remote.model.request

import com.google.gson.annotations.SerializedName

/**
 * Six String fields are nullable, while startTime, endTime, type, fullDay and status must always
 * be set. This actionType is separate from the top-level action_type in AddShiftRequestBody.
 */
data class EventRequest(
    @field:SerializedName("action_type")
    val actionType: String?,
    @field:SerializedName("start_time")
    val startTime: Long,

    @field:SerializedName("end_time")
    val endTime: Long,

    @field:SerializedName("created_time_zone")
    val createdTimeZone: String?,

    @field:SerializedName("type")
    val type: String,

    @field:SerializedName("full_day")
    val fullDay: Boolean,

    @field:SerializedName("status")
    val status: String,

    @field:SerializedName("title")
    val title: String?,

    @field:SerializedName("description")
    val description: String?,

    @field:SerializedName("recurrence_rule")
    val recurrenceRule: String?,

    @field:SerializedName("external_id")
    val externalId: String?
)
