/*
 * Maps a ChatMessage to a Peldavik comment carrying the sender fields and the sending state,
 * stores it, then posts it through the SDK executor. On success the server's comment is stored,
 * and it is converted back for the callback. On failure the local comment and the ChatMessage are
 * both marked failed. The Boolean result only tells whether the request was started, not how it
 * ended.
 */
package com.quadevel.qchat.utils

import com.peldavik.sdk.chat.core.PeldavikCore
import com.peldavik.sdk.chat.core.data.model.PeldavikComment
import com.peldavik.sdk.chat.core.data.remote.PeldavikApi
import com.peldavik.sdk.chat.core.event.PeldavikCommentSentEvent
import com.peldavik.sdk.chat.core.util.PeldavikRxExecutor
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatMessageDeliveryStatus
import com.quadevel.madura.core.chat.data.models.event.ChatMessageFailedEvent
import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol.Callback
import org.greenrobot.eventbus.EventBus

/**
 * Posts a message to its room through the Peldavik SDK: the comment is kept as sending, then as
 * sent (with the server's id; PeldavikCommentSentEvent) or failed (ChatMessageFailedEvent).
 */
object PeldavikCommentSender {

    /** Starts sending; false when no chat user is signed in, and nothing is sent. */
    fun send(chatMessage: ChatMessage, callback: Callback<ChatMessage>): Boolean {
        // Without a set-up user the callback also gets an error, so the failure reaches callers
        // through both the callback and the false return.
        if (!PeldavikCore.hasSetupUser()) {
            callback.onError(IllegalStateException("Peldavik user not set up"))
            return false
        }
        val comment = ChatMessageHelper.toPeldavikComment(chatMessage).apply {
            senderEmail = chatMessage.sender.id
            sender = chatMessage.sender.name
            senderAvatar = chatMessage.sender.avatarUrl
            state = PeldavikComment.STATE_SENDING
        }
        // The comment is stored before posting, so the store holds it as sending while the request
        // runs.
        PeldavikCore.getDataStore().addOrUpdate(comment)
        PeldavikRxExecutor.execute(PeldavikApi.INSTANCE?.postComment(comment), object : PeldavikRxExecutor.Listener<PeldavikComment> {
            override fun onSuccess(result: PeldavikComment) {
                PeldavikCore.getDataStore().addOrUpdate(result)
                EventBus.getDefault().post(PeldavikCommentSentEvent(result))
                // If the server's comment cannot be converted, the original ChatMessage goes to
                // the callback, so a success always reaches the caller with a message.
                val sent = ChatMessageHelper.toChatMessageOrNull(result) ?: chatMessage
                callback.call(sent)
            }

            override fun onError(throwable: Throwable) {
                // The same comment object that was stored as sending is changed here and stored
                // again, so its store entry turns from sending to failed.
                comment.state = PeldavikComment.STATE_FAILED
                PeldavikCore.getDataStore().addOrUpdate(comment)
                chatMessage.deliveryStatus = ChatMessageDeliveryStatus.FAILED
                EventBus.getDefault().post(ChatMessageFailedEvent(chatMessage.roomId, chatMessage.id))
                callback.onError(throwable)
            }
        })
        return true
    }
}
