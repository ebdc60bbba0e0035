package com.quadevel.madura.ui.chat.ui.fragment

import com.quadevel.madura.core.chat.data.models.ChatMessage

/**
 * Forwards a message that is being sent to [ChatFragment.onSendingMessage].
 */
internal class SendMessageSendingNotifier(private val fragment: ChatFragment) :
    (ChatMessage) -> Unit {
    /**
     * Function-type callback; each call forwards the message unchanged to the fragment's sending
     * handler.
     */
    override fun invoke(message: ChatMessage) {
        notifySending(message)
    }

    private fun notifySending(message: ChatMessage) {
        fragment.onSendingMessage(message)
    }
}
