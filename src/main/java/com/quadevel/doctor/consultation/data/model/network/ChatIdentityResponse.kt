/*
 * Reads the "identity_token" field of a chat identity reply, null when absent.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

data class ChatIdentityResponse(
    @SerializedName("identity_token")
    val identityToken: String? = null
)
