/*
 * Callbacks reporting a chat message load's start, end, loaded messages or failure.
 */
package com.quadevel.madura.ui.chat.ui.fragment

import com.quadevel.madura.core.chat.data.models.ChatMessage

interface ChatLoadingListener {

    fun onLoadingStarted()

    fun onLoadingFinished()

    fun onMessagesLoaded(messages: List<ChatMessage>)

    fun onLoadFailed(error: Throwable)
}
