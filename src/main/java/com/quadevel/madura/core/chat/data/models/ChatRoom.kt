/*
 * Holds one chat room with its members, latest message and unread count.
 */
package com.quadevel.madura.core.chat.data.models

import org.json.JSONObject

data class ChatRoom(
    val id: Long,
    val name: String?,
    val avatarImageUrl: String?,
    var lastMessage: ChatMessage?,
    val options: JSONObject?,
    val chatRoomMembers: List<ChatRoomMember>,
    var unreadCount: Int,
)
