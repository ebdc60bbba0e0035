/*
 * Adapts the service callback to two lambdas and a message, all lateinit, so each must be assigned
 * before the service calls back; errors report the stored chatMessage, not the thrown error.
 */
package com.quadevel.madura.ui.chat.viewmodel

import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol

class SendMessageCallback : ChatServiceProtocol.Callback<ChatMessage> {

    lateinit var onMessageSent: (ChatMessage) -> Unit
    lateinit var onFailedSendMessage: (ChatMessage) -> Unit
    lateinit var chatMessage: ChatMessage

    override fun call(message: ChatMessage) {
        onMessageSent.invoke(message)
    }

    override fun onError(error: Throwable) {
        onFailedSendMessage.invoke(chatMessage)
    }
}
