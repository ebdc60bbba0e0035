/*
 * Holds the title and message of a chat-window-closed event; both are null until parsed.
 */
package com.quadevel.madura.chat.messagetypes.chatcomplete

import com.quadevel.madura.chat.messagetypes.MimeTypePayload

class ChatCompleteMimeTypePayload : MimeTypePayload {
    var title: String? = null
    var message: String? = null
}
