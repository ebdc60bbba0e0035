package com.quadevel.h4ccommons.inbox.domain

/**
 * The inbox message type
 */
enum class MessageType(private val typeName: String) {

    /**
     * A Simple Message
     */
    SimpleMessage("simple"),

    /**
     * A Message with Icon
     */
    IconMessage("message-icon"),

    /**
     * Invalid message type
     */
    InvalidMessage("invalid"),
}
