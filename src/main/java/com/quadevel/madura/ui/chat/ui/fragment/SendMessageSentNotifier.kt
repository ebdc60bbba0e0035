/*
 * Adapts ChatFragment's onMessageSent to a (ChatMessage) -> Unit; each invoke reaches the fragment
 * through notifySent, and the notifier keeps only that fragment.
 */
package com.quadevel.madura.ui.chat.ui.fragment

import com.quadevel.madura.core.chat.data.models.ChatMessage

/**
 * Forwards a message that was sent to [ChatFragment.onMessageSent].
 */
internal class SendMessageSentNotifier(private val fragment: ChatFragment) :
    (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) {
        notifySent(message)
    }

    private fun notifySent(message: ChatMessage) {
        fragment.onMessageSent(message)
    }
}
