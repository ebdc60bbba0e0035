/*
 * Routes a chat-room lookup to the fragment: a resolved room goes to onChatRoomDataAvailable, and
 * any error goes to onChatRoomInitializeOpenError.
 */
package com.quadevel.madura.ui.chat.ui.fragment

import com.quadevel.madura.core.chat.data.models.ChatRoom
import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol

class ChatFragmentResolveChatRoom1(private val fragment: ChatFragment)
    : ChatServiceProtocol.Callback<ChatRoom> {

    override fun call(data: ChatRoom) {
        fragment.onChatRoomDataAvailable(data)
    }

    override fun onError(err: Throwable) {
        fragment.onChatRoomInitializeOpenError(err)
    }
}
