/*
 * Adapts the fragment to a (ChatMessage) -> Unit callback that hands every message unchanged to
 * onSendingMessage.
 */
package com.quadevel.madura.ui.chat.ui.fragment

import com.quadevel.madura.core.chat.data.models.ChatMessage

internal class ChatFragmentSendMediaFile1(private val fragment: ChatFragment) : (ChatMessage) -> Unit {

    override fun invoke(chatMessage: ChatMessage) {
        fragment.onSendingMessage(chatMessage)
    }
}
