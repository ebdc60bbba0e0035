/*
 * Event carrying the whole received ChatMessage rather than only its ids.
 */
package com.quadevel.madura.core.chat.data.models.event

import com.quadevel.madura.core.chat.data.models.ChatMessage

data class ChatMessageReceivedEvent(
    val chatMessage: ChatMessage
)
