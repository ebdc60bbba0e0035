package com.quadevel.madura.ui.chat.compose.network.service

import com.google.gson.annotations.SerializedName

/**
 * Request body for fetching chat room details.
 */
data class ChatRoomRequestParam(
    @SerializedName("service_reference_id") val serviceReferenceId: String
)
