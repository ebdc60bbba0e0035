/*
 * Turns string room ids into the Long ids the SDK API takes and runs each request through the
 * SDK's executor. Every returned room is written into the SDK data store before it is handed on.
 * fetchRoom and fetchRoomDetail report the raw SDK room through lambdas. fetchRooms converts the
 * rooms to ChatRoom and reports through a Callback.
 */
package com.quadevel.qchat.utils

import com.peldavik.sdk.chat.core.PeldavikCore
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom
import com.peldavik.sdk.chat.core.data.remote.PeldavikApi
import com.peldavik.sdk.chat.core.util.PeldavikRxExecutor
import com.quadevel.madura.core.chat.data.models.ChatRoom
import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol.Callback

/**
 * Fetches chat rooms from the chat server through the Peldavik SDK and keeps them in its store.
 */
object ChatRoomProvider {

    fun fetchRoom(roomId: String, onSuccess: (PeldavikChatRoom) -> Unit, onError: (Throwable) -> Unit) {
        // A non-numeric id such as "abc" fails at once through onError, and no request is made.
        val id = roomId.toLongOrNull() ?: return onError(IllegalArgumentException("Invalid room id $roomId"))
        PeldavikRxExecutor.execute(PeldavikApi.INSTANCE?.getChatRoom(id), object : PeldavikRxExecutor.Listener<PeldavikChatRoom> {
            override fun onSuccess(result: PeldavikChatRoom) {
                PeldavikCore.getDataStore().addOrUpdate(result)
                onSuccess(result)
            }

            override fun onError(throwable: Throwable) {
                onError(throwable)
            }
        })
    }

    /**
     * As [fetchRoom]; rooms here are opened by the app's back end, so a one-on-one room is fetched
     * like any other.
     */
    fun fetchRoomDetail(
        roomId: String,
        isOneOnOne: Boolean,
        onSuccess: (PeldavikChatRoom) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        fetchRoom(roomId, onSuccess, onError)
    }

    fun fetchRooms(roomIds: ArrayList<String>, callback: Callback<List<ChatRoom>>) {
        // Ids that do not parse are dropped without an error; for example, ["1", "x", "3"]
        // requests rooms 1 and 3 only. A list with no valid id still makes the request, with an
        // empty list.
        val ids = roomIds.mapNotNull { it.toLongOrNull() }
        PeldavikRxExecutor.execute(PeldavikApi.INSTANCE?.getChatRooms(ids), object : PeldavikRxExecutor.Listener<List<PeldavikChatRoom>> {
            override fun onSuccess(result: List<PeldavikChatRoom>) {
                // Each room is stored before the callback runs, so the store already holds them
                // when the caller reacts.
                result.forEach { PeldavikCore.getDataStore().addOrUpdate(it) }
                callback.call(result.map { ChatRoomHelper.toChatRoom(it) })
            }

            override fun onError(throwable: Throwable) {
                callback.onError(throwable)
            }
        })
    }
}
