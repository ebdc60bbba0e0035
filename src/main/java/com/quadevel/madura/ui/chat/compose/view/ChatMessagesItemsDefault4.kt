/*
 * Renders one chat list item by index, choosing the composable from the message's chat type code.
 * Items of the custom type render nothing, and system events go to RenderSystemEvent with the
 * screen's action and event callbacks. Every other message becomes a sender bubble when isSameUser
 * matches the current user, or a receiver bubble otherwise. Bubbles get a callback that forwards
 * to fetchSignedUrl when one is set, plus the shared signed URL LiveData and the image click
 * handler.
 */
package com.quadevel.madura.ui.chat.compose.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.LiveData
import com.quadevel.h4ccommons.data.remote.model.SignedUrlResponseApi
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatUser
import com.quadevel.madura.ui.chat.compose.data.ChatScreenParams
import com.quadevel.madura.ui.chat.compose.mimetypeimplementations.RenderSystemEvent

private class ChatMessagesItemsDefault4(
    private val items: List<Any>,
    private val chatScreenParams: ChatScreenParams,
    private val chatUser: ChatUser,
    private val signedUrlData: LiveData<SingleEventWrapper<SignedUrlResponseApi?>>?
) {
    @Composable
    fun renderItem(scope: LazyItemScope, index: Int) {
        // Every item must be a ChatMessage, because the cast throws for any other type.
        val message = items[index] as ChatMessage
        when (getChatTypeCode(message)) {
            getCustomChatType() -> {
                /**
                 * Nothing is rendered for this chat type
                 */
            }
            getSystemEventChatType() -> {
                val onSystemEvent = chatScreenParams.onSystemEvent
                RenderSystemEvent(message, chatScreenParams.onSystemMessageAction, onSystemEvent)
            }
            else -> {
                if (isSameUser(message, chatUser)) {
                    senderChatBubble(
                        message,
                        chatUser,
                        { msg -> chatScreenParams.fetchSignedUrl?.invoke(msg) },
                        signedUrlData,
                        chatScreenParams.onImageClick
                    )
                } else {
                    receiverChatBubble(
                        message,
                        chatUser,
                        { msg -> chatScreenParams.fetchSignedUrl?.invoke(msg) },
                        signedUrlData,
                        chatScreenParams.onImageClick
                    )
                }
            }
        }
    }
}
