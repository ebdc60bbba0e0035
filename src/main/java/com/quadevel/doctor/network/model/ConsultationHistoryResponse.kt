/*
 * Describes a page of consultation history as Gson reads it from JSON: a list of Result entries, a
 * total count and a flag for whether another page follows. Each Result may hold Rooms, and each
 * Room may list Participants, so the data nests three levels below the top-level object.
 */
package com.quadevel.doctor.network.model

import com.google.gson.annotations.SerializedName

/**
 * Gson maps each property by its SerializedName key, so a Kotlin property can be renamed without
 * changing parsing, but the key strings must match the JSON.
 */
data class ConsultationHistoryResponse(
        @SerializedName("result")
        val result: List<Result>,
        @SerializedName("total_count")
        val totalCount: Int,
        @SerializedName("next_page")
        val nextPage: Boolean,
) {
    /**
     * Of all Result fields only updatedAt is declared non-nullable; the rest, including the rooms
     * list, are nullable, so callers must handle absent values.
     */
    data class Result(
            @SerializedName("consultation_status")
            val consultationStatus: String?,
            @SerializedName("customer_name")
            val customerName: String?,
            @SerializedName("consultation_id")
            val consultationId: String?,
            @SerializedName("rooms")
            val rooms: List<Room>?,
            @SerializedName("created_at")
            val createdAt: Long? = 0L,
            @SerializedName("updated_at")
            val updatedAt: Long,
            @SerializedName("type")
            val type: String?,
            @SerializedName("cancellable") val cancellable: Boolean?,
            @SerializedName("form")
            val form: String?,
            @SerializedName("follow_up") val followUp: Boolean?,
            @SerializedName("start_time")
            val startTime: Long?,
            @SerializedName("airbender_enabled") val airbenderEnabled: Boolean?,
            @SerializedName("returning_user")
            val returningUser: Boolean?)

    data class Room(
            @SerializedName("id")
            val id: Long?,
            @SerializedName("type")
            val type: String?,
            @SerializedName("room_id")
            val roomId: String?,
            @SerializedName("participants")
            val participants: List<Participant>?,
            @SerializedName("expires_in")
            val expiresIn: Long?,
            @SerializedName("status")
            val status: String?)

    /**
     * Every Participant field is nullable, as in Room.
     */
    data class Participant(
            @SerializedName("entity_id")
            val entityId: String?,
            @SerializedName("entity_type")
            val entityType: String?,
            @SerializedName("status")
            val status: String?,
            @SerializedName("participant_type")
            val participantType: String?,
            @SerializedName("last_ping_time")
            val lastPingTime: Long?,
    )
}
