/*
 * Chooses how to draw a chat message whose content is custom. The content's mime type picks a
 * handler, the handler turns the message into a typed payload, and the payload's message text goes
 * to GenericSystemMessageTemplate as a centred system card. The actionPerformed callback is never
 * read, so these cards raise no actions.
 */
package com.quadevel.madura.ui.chat.compose.mimetypeimplementations.messageviews

import androidx.compose.runtime.Composable
import com.quadevel.madura.chat.messagetypes.chatcomplete.ChatCompleteMimeType
import com.quadevel.madura.chat.messagetypes.miniconsultationordercancelled.MiniconsultationOrderCancelledMimeType
import com.quadevel.madura.chat.messagetypes.toChatCompletePayload
import com.quadevel.madura.chat.messagetypes.toMiniconsultationOrderCancelledPayload
import com.quadevel.madura.core.chat.data.models.ChatCustomContent
import com.quadevel.madura.ui.chat.compose.data.ChatMessageData
import com.quadevel.madura.ui.chat.compose.mimetypeimplementations.ComposeMimeType

/**
 * Class depicting [GenericMimeTypeView], a [ComposeMimeType] view that renders chat-complete and
 * order-cancelled custom messages of a [ChatMessageData] as generic system messages.
 */
class GenericMimeTypeView : ComposeMimeType {
    @Composable
    override fun GetComposeView(
        chatMessage: ChatMessageData,
        actionPerformed: ((actionID: String, actionParamsMap: Map<String, String>) -> Unit)?,
    ) {
        val chatContent = chatMessage.message.chatContent
        // Content that is not ChatCustomContent, or a null mimeType, ends the composable here and
        // nothing is drawn.
        val mimeType = (chatContent as? ChatCustomContent)?.mimeType ?: return

        // The when has no else branch, so any other mime type also draws nothing.
        when (mimeType) {
            ChatCompleteMimeType.mimeType ->
                ProcessChatCompleteMimeType(chatMessage)

            MiniconsultationOrderCancelledMimeType.mimeType ->
                ProcessOrderCancelledMimeType(chatMessage)
        }
    }

    @Composable
    private fun ProcessChatCompleteMimeType(chatMessage: ChatMessageData) {
        // Only the payload's message is passed, so the template's title and colors stay at their
        // defaults.
        val payload = chatMessage.message.toChatCompletePayload()
        GenericSystemMessageTemplate(
            message = payload.message,
        )
    }

    @Composable
    private fun ProcessOrderCancelledMimeType(chatMessage: ChatMessageData) {
        val payload = chatMessage.message.toMiniconsultationOrderCancelledPayload()
        GenericSystemMessageTemplate(
            message = payload.message,
        )
    }
}
