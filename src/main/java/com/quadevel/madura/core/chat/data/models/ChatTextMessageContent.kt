/*
 * Plain text message content that passes its text to ChatContent.
 */
package com.quadevel.madura.core.chat.data.models

class ChatTextMessageContent(message: String) : ChatContent(message)
