/*
 * Chat content that carries a mime type and an extra payload string beside the message.
 */
package com.quadevel.madura.core.chat.data.models

class ChatCustomContent(
    message: String,
    var mimeType: String?,
    var extraPayload: String
) : ChatContent(message)
