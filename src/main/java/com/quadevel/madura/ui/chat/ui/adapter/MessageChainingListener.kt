/*
 * Receives adjacent messages whose previousMessageId link does not match.
 */
package com.quadevel.madura.ui.chat.ui.adapter

import com.quadevel.madura.core.chat.data.models.ChatMessage

interface MessageChainingListener {
    fun onMessageChained(earlierMessage: ChatMessage, laterMessage: ChatMessage)
}
