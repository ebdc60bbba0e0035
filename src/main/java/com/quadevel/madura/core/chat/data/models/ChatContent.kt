package com.quadevel.madura.core.chat.data.models

/**
 * The content of a chat message: its raw message text. The text, image, file and custom contents
 * extend it with what their type carries.
 */
open class ChatContent(var message: String) {
    val text: String
        get() = message
}
