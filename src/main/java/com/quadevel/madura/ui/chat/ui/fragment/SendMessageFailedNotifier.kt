package com.quadevel.madura.ui.chat.ui.fragment

import com.quadevel.madura.core.chat.data.models.ChatMessage

/**
 * Forwards a message that could not be sent to [ChatFragment.onMessageSendFailed].
 */
internal class SendMessageFailedNotifier(private val fragment: ChatFragment) :
    (ChatMessage) -> Unit {
    /**
     * Implements (ChatMessage) -> Unit, so it can be passed wherever a send-failure callback is
     * expected.
     */
    override fun invoke(message: ChatMessage) {
        notifyFailedSend(message)
    }

    private fun notifyFailedSend(message: ChatMessage) {
        fragment.onMessageSendFailed(message)
    }
}
