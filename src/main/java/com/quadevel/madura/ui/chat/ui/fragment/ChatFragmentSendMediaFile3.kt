package com.quadevel.madura.ui.chat.ui.fragment

import com.quadevel.madura.core.chat.data.models.ChatMessage

/**
 * Hands the message to onMessageSendFailed when the media send fails.
 */
internal class ChatFragmentSendMediaFile3(private val fragment: ChatFragment) : (ChatMessage) -> Unit {

    override fun invoke(chatMessage: ChatMessage) {
        fragment.onMessageSendFailed(chatMessage)
    }
}
