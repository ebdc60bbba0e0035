package com.quadevel.madura.core.chat.data.models

/**
 * UNKNOWN is the messageType a ChatMessage gets until it is assigned.
 */
enum class ChatType {
    /** Text chat message type */
    TEXT,
    /** Image attachment chat message type */
    IMAGE,
    /** File attachment chat message type */
    FILE,
    /** Link message type */
    LINK,
    /** Reply message type */
    REPLY,
    /** Custom chat message type */
    CUSTOM,
    /** System event related chat message type */
    SYSTEM_EVENT,
    /** Unknown chat message type */
    UNKNOWN,
}
