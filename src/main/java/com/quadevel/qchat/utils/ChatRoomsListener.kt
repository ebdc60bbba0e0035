/*
 * Adapts PeldavikRxExecutor's listener to two callback fields, forwarding the room list on success
 * and the throwable on error. Both lateinit fields must be assigned before the executor reports,
 * or the forwarding call throws UninitializedPropertyAccessException.
 */
package com.quadevel.qchat.utils

import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom
import com.peldavik.sdk.chat.core.util.PeldavikRxExecutor

/**
 * A listener used with [PeldavikRxExecutor] to get callback of chat rooms
 */
class ChatRoomsListener : PeldavikRxExecutor.Listener<List<PeldavikChatRoom>> {
    lateinit var onSuccessCallback: ChatRoomUtil.Callback<List<PeldavikChatRoom>>
    lateinit var onErrorCallback: ChatRoomUtil.Callback<Throwable>
    override fun onSuccess(chatRooms: List<PeldavikChatRoom>) {
        onSuccessCallback.call(chatRooms)
    }

    override fun onError(throwable: Throwable) {
        onErrorCallback.call(throwable)
    }
}
