package com.quadevel.madura.ui.chat.ui.fragment

import com.quadevel.madura.core.chat.data.models.ChatMessage

/**
 * Forwards a message deleted from the pending message dialog to [ChatFragment.onMessageDeletedInternal].
 */
internal class PendingMessageDeletedNotifier(private val fragment: ChatFragment) :
    (ChatMessage) -> Unit {
    /**
     * Function-type callback; forwards the deleted message unchanged to the same handler as
     * FailedMessageDeletedNotifier.
     */
    override fun invoke(message: ChatMessage) {
        notifyMessageDeleted(message)
    }

    private fun notifyMessageDeleted(message: ChatMessage) {
        fragment.onMessageDeletedInternal(message)
    }
}
