/*
 * Event carrying the whole sent ChatMessage rather than only its ids.
 */
package com.quadevel.madura.core.chat.data.models.event

import com.quadevel.madura.core.chat.data.models.ChatMessage

data class ChatMessageSentEvent(
    val chatMessage: ChatMessage
)
