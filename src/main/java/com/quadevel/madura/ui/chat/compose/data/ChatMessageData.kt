package com.quadevel.madura.ui.chat.compose.data

import com.quadevel.madura.core.chat.data.models.ChatMessage

/**
 * Holds a chat message.
 */
class ChatMessageData(val message: ChatMessage)
