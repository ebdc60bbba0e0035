/*
 * Reports whether a named user is typing in a given room.
 */
package com.quadevel.madura.core.chat.data.models

data class ChatRoomTypingIndicator(
    val isTyping: Boolean,
    val userName: String?,
    val userId: String?,
    val chatRoomId: String?,
)
