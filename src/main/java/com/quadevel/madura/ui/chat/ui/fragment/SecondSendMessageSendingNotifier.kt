/*
 * Lets ChatFragment's onSendingMessage be passed where a (ChatMessage) -> Unit is expected; invoke
 * delegates through notifySending, and the notifier holds only the fragment reference.
 */
package com.quadevel.madura.ui.chat.ui.fragment

import com.quadevel.madura.core.chat.data.models.ChatMessage

/**
 * Forwards a message that is being sent to [ChatFragment.onSendingMessage].
 */
internal class SecondSendMessageSendingNotifier(private val fragment: ChatFragment) :
    (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) {
        notifySending(message)
    }

    private fun notifySending(message: ChatMessage) {
        fragment.onSendingMessage(message)
    }
}
