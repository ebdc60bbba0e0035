/*
 * Passes the result of a message load to a ChatLoadingListener: the list on success, the throwable
 * on failure. It runs the same listener sequence as the anonymous callback in
 * loadOlderMessageThan, packaged as a reusable class.
 */
package com.quadevel.madura.ui.chat.compose.viewmodel

import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol
import com.quadevel.madura.ui.chat.ui.fragment.ChatLoadingListener

internal class LoadMessagesAfterCallback(
    private val chatLoadingListener: ChatLoadingListener
) : ChatServiceProtocol.Callback<MutableList<ChatMessage>> {

    override fun call(data: MutableList<ChatMessage>) {
        chatLoadingListener.onMessagesLoaded(data)
        // onLoadingFinished runs after both success and failure, once the result has been
        // delivered.
        chatLoadingListener.onLoadingFinished()
    }


    /**
     * The error goes to onLoadFailed unchanged, and no messages are delivered on this path.
     */
    override fun onError(error: Throwable) {
        chatLoadingListener.onLoadFailed(error)
        chatLoadingListener.onLoadingFinished()
    }

}
