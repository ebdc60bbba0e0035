/*
 * Draws a welcome message by converting the chat message into a generic welcome payload and
 * passing it whole to ChatWelcomeTemplate.
 */
package com.quadevel.madura.ui.chat.compose.mimetypeimplementations.messageviews

import androidx.compose.runtime.Composable
import com.quadevel.madura.chat.messagetypes.toGenericWelcomePayload
import com.quadevel.madura.ui.chat.compose.data.ChatMessageData
import com.quadevel.madura.ui.chat.compose.mimetypeimplementations.ComposeMimeType

/**
 * Class depicting [GenericWelcomeMessageTemplate], implementation for a View required for handling GenericWelcomeMimeTypePayload for a [ChatMessageData].
 */
class GenericWelcomeMessageTemplate : ComposeMimeType {
    @Composable
    override fun GetComposeView(
        chatMessage: ChatMessageData,
        actionPerformed: ((actionID: String, actionParamsMap: Map<String, String>) -> Unit)?,
    ) {
        // The message is converted without any check of its mime type. actionPerformed is never
        // used, so this view raises no actions.
        val genericWelcomePayload = chatMessage.message.toGenericWelcomePayload()
        ChatWelcomeTemplate(genericWelcomePayload)
    }
}
