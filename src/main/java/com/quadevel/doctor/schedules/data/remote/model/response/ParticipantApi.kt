/*
 * Gson model of one event participant, where every value, including the required flag and the
 * RSVP, is read as a raw JSON string.
 */
package com.quadevel.doctor.schedules.data.remote.model.response

import com.google.gson.annotations.SerializedName

data class ParticipantApi(
    @SerializedName("entity_id")
    val entityId: String,
    @SerializedName("entity_type")
    val entityType: String,
    @SerializedName("participant_required")
    val participantRequired: String,
    @SerializedName("rsvp")
    val rsvp: String
)
