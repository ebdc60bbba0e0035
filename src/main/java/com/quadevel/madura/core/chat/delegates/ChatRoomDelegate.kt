/*
 * Callbacks implemented by the host to show notifications for a chat message or room, and to learn
 * by id that a room was closed.
 */
package com.quadevel.madura.core.chat.delegates

import android.content.Context
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatRoom

interface ChatRoomDelegate {

    fun showNotification(context: Context, chatMessage: ChatMessage, text: String?)

    /**
     * Same inputs as showNotification plus a required title; the text may still be null.
     */
    fun showNotificationWithTitle(context: Context, chatMessage: ChatMessage, text: String?, title: String)

    fun showRoomNotification(context: Context, chatMessage: ChatMessage, chatRoom: ChatRoom)

    fun onRoomClosed(roomId: Long)

}
