/*
 * Gson-mapped pending shift event returned by the pending-shift-events endpoint.
 */
package com.quadevel.doctor.online.newconsultations.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable because the JSON may omit any key, and Gson then leaves that field null,
 * so callers must check each one.
 */
data class PendingShiftEventApi(
    @SerializedName("id") val id: String?,
    @SerializedName("event_id") val eventId: String?,
    @SerializedName("start_time") val startTime: Long?,
    @SerializedName("end_time") val endTime: Long?,
    @SerializedName("type") val type: String?,
    @SerializedName("status") val status: String?
)
