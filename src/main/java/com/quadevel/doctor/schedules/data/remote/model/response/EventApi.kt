package com.quadevel.doctor.schedules.data.remote.model.response

import com.google.gson.annotations.SerializedName

/** A calendar event (a shift, a break) as the doctor-calendars API sends and takes it. */
data class EventApi(
    @SerializedName("action_type")
    val actionType: String?,
    @SerializedName("created_by")
    val createdBy: String?,
    @SerializedName("created_at")
    val createdAt: Long?,
    @SerializedName("created_time_zone")
    val createdTimeZone: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("end_time")
    val endTime: Long,
    @SerializedName("external_id")
    val externalId: String?,
    @SerializedName("full_day")
    val fullDay: Boolean,
    @SerializedName("parent_event_id")
    val parentEventId: String?,
    @SerializedName("participants")
    val participants: List<ParticipantApi>?,
    @SerializedName("recurrence_rule")
    val recurrenceRule: String?,
    @SerializedName("recurring_events_edit_type")
    val recurringEventsEditType: String?,
    @SerializedName("request_id")
    val requestId: String?,
    @SerializedName("request_status")
    val requestStatus: String,
    @SerializedName("shift_id")
    val shiftId: String?,
    @SerializedName("start_time")
    val startTime: Long,
    @SerializedName("status")
    val status: String,
    @SerializedName("title")
    val title: String?,
    @SerializedName("type")
    val type: String,
    @SerializedName("updated_at")
    val updatedAt: Long?,
    @SerializedName("updated_by")
    val updatedBy: String?
)
