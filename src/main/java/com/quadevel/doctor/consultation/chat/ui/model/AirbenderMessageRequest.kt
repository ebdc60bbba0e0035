/*
 * Carries the consultation, room and message request ids, which Gson serializes under snake_case
 * keys.
 */
package com.quadevel.doctor.consultation.chat.ui.model

import com.google.gson.annotations.SerializedName

data class AirbenderMessageRequest(
  @SerializedName("consultation_id")
  val consultationId: String,
  @SerializedName("room_id")
  val roomId: String,
  @SerializedName("message_request_id")
  val messageRequestId: String
)
