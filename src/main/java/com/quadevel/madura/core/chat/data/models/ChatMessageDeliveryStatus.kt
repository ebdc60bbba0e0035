package com.quadevel.madura.core.chat.data.models

/**
 * Represent the delivery status of the chat message.
 */
enum class ChatMessageDeliveryStatus {
    /**
     * Every new ChatMessage starts with this status.
     */
    PENDING,
    SENDING,
    SENT,
    DELIVERED,
    READ,
    FAILED,
}
