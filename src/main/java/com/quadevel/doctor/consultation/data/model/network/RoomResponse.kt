/*
 * Gson-mapped reply pairing a consultation id with a room id, each null if absent.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

class RoomResponse(
        @SerializedName("consultation_id") val consultationId: String? = null,
        @SerializedName("room_id") val roomId: String? = null
)
