package com.quadevel.madura.ui.chat.ui.fragment

import com.quadevel.madura.core.chat.data.models.ChatMessage

/**
 * Forwards a message that could not be sent to [ChatFragment.onMessageSendFailed].
 */
internal class SecondSendMessageFailedNotifier(private val fragment: ChatFragment) :
    (ChatMessage) -> Unit {
    /**
     * Same target as SendMessageFailedNotifier; both route failures into
     * ChatFragment.onMessageSendFailed.
     */
    override fun invoke(message: ChatMessage) {
        notifyFailedSend(message)
    }

    private fun notifyFailedSend(message: ChatMessage) {
        fragment.onMessageSendFailed(message)
    }
}
