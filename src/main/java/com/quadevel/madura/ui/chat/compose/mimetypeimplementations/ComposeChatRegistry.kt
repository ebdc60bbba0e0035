/*
 * Renders custom-content chat messages: the mime type is resolved through MimeTypeManager to a
 * protocol, then to a Compose view, and is finally reported to an optional callback.
 */
package com.quadevel.madura.ui.chat.compose.mimetypeimplementations

import androidx.compose.runtime.Composable
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.core.chat.data.models.ChatCustomContent
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.ui.chat.compose.data.ChatMessageData

@Composable
fun RenderSystemEvent(
    chatMessage: ChatMessage,
    onHyperlinkClick: ((String, Map<String, String>) -> Unit)? = null,
    onCustomActionClick: ((String, ChatMessage) -> Unit)? = null
) {
    (chatMessage.chatContent as? ChatCustomContent)?.mimeType?.let { mimeType ->
        val mimeTypeProtocol = MimeTypeManager.getMimeTypeProtocol(mimeType)
        // The view is picked by the protocol's own type, not by the raw mime type string.
        viewForMimeType(mimeTypeProtocol.getType()).GetComposeView(ChatMessageData(chatMessage), onHyperlinkClick)
        // Runs during composition, so it fires again on each recomposition that reaches here.
        onCustomActionClick?.invoke(mimeType, chatMessage)
    }
}
