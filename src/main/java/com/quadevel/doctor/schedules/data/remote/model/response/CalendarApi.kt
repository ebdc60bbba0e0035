/*
 * Gson model of the calendar block in a schedules response, with each field mapped to its
 * snake_case JSON key.
 */
package com.quadevel.doctor.schedules.data.remote.model.response

import com.google.gson.annotations.SerializedName

data class CalendarApi(
    @SerializedName("default_time_zone")
    val defaultTimeZone: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("external_id")
    val externalId: String
)
