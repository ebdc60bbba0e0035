/*
 * Has no SerializedName, so Gson uses these property names as the JSON keys.
 */
package com.quadevel.doctor.consultation.data.model.network

data class DeleteMessageRequest(
    val unique_ids: List<String>,
    val user_id: String
)
