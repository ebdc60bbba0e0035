/*
 * Gson-parsed call room that toCallRoom reduces to domain call data.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName
import com.quadevel.doctor.consultation.domain.model.CallRoomData

/**
 * uid and token are private, so only toCallRoom passes them on; type, participants and expiresIn
 * are dropped there.
 */
data class AgoraRoom(
    @SerializedName("type") val type: String,
    @SerializedName("room_id") val roomId: String,
    @SerializedName("participants") val participants: List<Participants>,
    @SerializedName("expires_in") val expiresIn: Int,
    @SerializedName("uid") private val uid: String,
    @SerializedName("token") private val token: String,
) {
    /**
    * Method to convert [AgoraRoom] value object to [CallRoomData] domain object
    */
    fun toCallRoom() = CallRoomData(roomId, uid, token)
}
