package com.quadevel.qchat.utils

import androidx.core.util.Pair
import com.peldavik.sdk.chat.core.PeldavikCore
import com.peldavik.sdk.chat.core.data.model.PeldavikComment
import com.peldavik.sdk.chat.core.data.remote.PeldavikApi
import com.peldavik.sdk.chat.core.util.PeldavikRxExecutor
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatRoom
import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol.Callback
import rx.Observable

/**
 * Loads a room's messages from the chat server through the Peldavik SDK, keeps them in the SDK's
 * store and hands them to the callback as [ChatMessage]s, oldest first, on the main thread.
 */
object ChatMessageProvider {

    private const val PAGE_SIZE = 20

    private fun toMessages(comments: List<PeldavikComment>): List<ChatMessage> {
        comments.forEach { PeldavikCore.getDataStore().addOrUpdate(it) }
        return comments.mapNotNull { ChatMessageHelper.toChatMessageOrNull(it) }
    }

    private fun load(observable: Observable<List<PeldavikComment>>?, callback: Callback<List<ChatMessage>>) {
        PeldavikRxExecutor.execute(observable, object : PeldavikRxExecutor.Listener<List<PeldavikComment>> {
            override fun onSuccess(result: List<PeldavikComment>) {
                callback.call(toMessages(result))
            }

            override fun onError(throwable: Throwable) {
                callback.onError(throwable)
            }
        })
    }

    /** The room and its latest [limit] messages. */
    fun loadRoomWithMessages(roomId: Long, limit: Int, callback: Callback<Pair<ChatRoom, List<ChatMessage>>>) {
        PeldavikRxExecutor.execute(
            PeldavikApi.INSTANCE?.getChatRoomWithMessages(roomId, limit),
            object : PeldavikRxExecutor.Listener<Pair<com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom, List<PeldavikComment>>> {
                override fun onSuccess(result: Pair<com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom, List<PeldavikComment>>) {
                    PeldavikCore.getDataStore().addOrUpdate(result.first)
                    callback.call(Pair(ChatRoomHelper.toChatRoom(result.first), toMessages(result.second)))
                }

                override fun onError(throwable: Throwable) {
                    callback.onError(throwable)
                }
            })
    }

    /** Up to [limit] messages of the message's room older than it. */
    fun loadOlderMessages(chatMessage: ChatMessage, limit: Int, callback: Callback<List<ChatMessage>>) {
        load(PeldavikApi.INSTANCE?.getCommentsBefore(chatMessage.roomId, chatMessage.id, limit), callback)
    }

    /** A page of the room's messages older than [chatMessage]. */
    fun loadMessagesBefore(roomId: Long, chatMessage: ChatMessage, callback: Callback<List<ChatMessage>>) {
        load(PeldavikApi.INSTANCE?.getCommentsBefore(roomId, chatMessage.id, PAGE_SIZE), callback)
    }

    /** The room's messages newer than [messageId]. */
    fun loadMessagesAfter(roomId: Long, messageId: Long, callback: Callback<List<ChatMessage>>) {
        load(PeldavikApi.INSTANCE?.getCommentsAfter(roomId, messageId), callback)
    }
}
