/*
 * Holds one consultation participant parsed from JSON, with Gson mapping each snake_case key onto
 * a Kotlin property.
 */
package com.quadevel.doctor.apotiklite.data.remote.consultation

import com.google.gson.annotations.SerializedName

/**
 * Gson leaves id, createdAt and updatedAt at 0 when their keys are absent, and entityType and
 * status take whatever JSON shape arrives.
 */
data class ALParticipantApi (
        @SerializedName("id")
        val id: Int,
        @SerializedName("created_at")
        val createdAt: Long,
        @SerializedName("updated_at")
        val updatedAt: Long,
        @SerializedName("created_by")
        val createdBy: String?,
        @SerializedName("updated_by")
        val updatedBy: String?,
        @SerializedName("entity_id")
        val entityId: String?,
        @SerializedName("entity_type")
        val entityType: Any?,
        @SerializedName("participant_type")
        val participantType: String?,
        @SerializedName("status")
        val status: Any?
)
