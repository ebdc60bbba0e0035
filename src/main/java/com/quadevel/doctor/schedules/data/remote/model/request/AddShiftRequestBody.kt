/*
 * Gson request body that wraps one EventRequest and its ParticipantRequest list, adding an
 * action_type string at the top level.
 */
package com.quadevel.doctor.schedules.data.remote.model.request

import com.google.gson.annotations.SerializedName

data class AddShiftRequestBody(
    @field:SerializedName("action_type")
    val actionType: String,

    @field:SerializedName("event")
    val event: EventRequest,

    @field:SerializedName("participants")
    val participants: List<ParticipantRequest>
)
