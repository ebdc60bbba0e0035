/*
 * Carries a participant's entity id, entity type and participant type as non-null strings under
 * their JSON key names.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

data class Participants(
        @SerializedName("entity_id")
        val entityId: String,
        @SerializedName("entity_type")
        val entityType: String,
        @SerializedName("participant_type")
        val participantType: String
)
