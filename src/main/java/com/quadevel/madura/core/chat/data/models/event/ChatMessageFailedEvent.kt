/*
 * Event naming a failed message by its room id and message id.
 */
package com.quadevel.madura.core.chat.data.models.event

data class ChatMessageFailedEvent(
    val roomId: Long,
    val messageId: Long
)
