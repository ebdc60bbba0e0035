/*
 * Unit and value pair nested as duration in StatusUpdateRequestBody; value is text.
 */
package com.quadevel.doctor.schedules.data.remote.model.request

import com.google.gson.annotations.SerializedName

data class StatusDuration(
    @field:SerializedName("unit")
    var unit: String,
    @field:SerializedName("value")
    var value: String
)
