/*
 * Wraps a nonce as the "nonce" field of a chat identity request.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

data class ChatIdentityRequest(

    @SerializedName("nonce")
    var nonce: String? = null

)
