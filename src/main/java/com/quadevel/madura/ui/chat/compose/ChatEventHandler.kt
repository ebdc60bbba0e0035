package com.quadevel.madura.ui.chat.compose

import com.quadevel.madura.ui.chat.compose.data.ChatMessageData

/**
 * Handles system events raised by chat messages.
 */
interface ChatEventHandler {

    /**
     * Result of handling a system event.
     *
     * @param chatWindowCloseTime optional chat window close time
     * @param disableChat true if the chat UI should be disabled
     */
    data class ChatSystemEventResult(val chatWindowCloseTime: String? = null, val disableChat: Boolean = false)

    /**
     * The default result keeps the chat enabled with no close time. Set disableChat to true to
     * turn the chat input off.
     */
    fun handleSystemEvent(eventName: String, messageData: ChatMessageData): ChatSystemEventResult
}
