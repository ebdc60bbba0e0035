/*
 * Event naming a delivered message by its room id and message id.
 */
package com.quadevel.madura.core.chat.data.models.event

data class ChatMessageDeliveredEvent(
    val roomId: Long,
    val messageId: Long
)
