/*
 * Names one participant by entity id and entity type, with a status; AddShiftRequestBody sends a
 * list of these.
 */
package com.quadevel.doctor.schedules.data.remote.model.request

import com.google.gson.annotations.SerializedName

data class ParticipantRequest(
    @field:SerializedName("entity_id")
    val entityId: String,

    @field:SerializedName("entity_type")
    val entityType: String,

    @field:SerializedName("status")
    val status: String
)
