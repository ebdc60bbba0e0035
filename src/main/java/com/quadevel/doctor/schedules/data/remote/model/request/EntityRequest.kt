package com.quadevel.doctor.schedules.data.remote.model.request

import com.google.gson.annotations.SerializedName

/** An entity (the doctor) whose calendar events are asked for. */
data class EntityRequest(
    @field:SerializedName("entity_id")
    val entityId: String,

    @field:SerializedName("entity_type")
    val entityType: String
)
