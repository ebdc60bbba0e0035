/*
 * Event naming a read message by its room id and message id.
 */
package com.quadevel.madura.core.chat.data.models.event

data class ChatMessageReadEvent(
    val roomId: Long,
    val messageId: Long
)
