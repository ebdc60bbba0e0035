/*
 * Gson body pairing a status string with a StatusDuration; both are mutable vars.
 */
package com.quadevel.doctor.schedules.data.remote.model.request

import com.google.gson.annotations.SerializedName

data class StatusUpdateRequestBody(
    @field:SerializedName("status")
    var status : String,
    @field:SerializedName("duration")
    var duration : StatusDuration
)
