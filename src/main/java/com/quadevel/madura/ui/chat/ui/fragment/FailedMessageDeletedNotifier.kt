package com.quadevel.madura.ui.chat.ui.fragment

import com.quadevel.madura.core.chat.data.models.ChatMessage

/**
 * Forwards a message deleted from the failed message dialog to [ChatFragment.onMessageDeletedInternal].
 */
internal class FailedMessageDeletedNotifier(private val fragment: ChatFragment) :
    (ChatMessage) -> Unit {
    /**
     * Shares onMessageDeletedInternal with PendingMessageDeletedNotifier; the call carries nothing saying
     * which dialog deleted the message.
     */
    override fun invoke(message: ChatMessage) {
        notifyMessageDeleted(message)
    }

    private fun notifyMessageDeleted(message: ChatMessage) {
        fragment.onMessageDeletedInternal(message)
    }
}
