/*
 * Holds an automated chat message. SerializedName ties each property to the snake_case key Gson
 * reads and writes, and the null defaults allow the no-argument construction parsePayload relies
 * on.
 */
package com.quadevel.madura.chat.messagetypes.automatedmessage

import com.google.gson.annotations.SerializedName
import com.quadevel.madura.chat.messagetypes.MimeTypePayload

data class AutomatedMessagePayload(
    @SerializedName("room_id")
    private val roomId: String? = null,
    @SerializedName("type")
    private val type: String? = null,
    @SerializedName("message")
    private val message: String? = null,
    @SerializedName("sender_name")
    val senderName: String? = null,
    @SerializedName("sender_id")
    val senderId: String? = null
) : MimeTypePayload
