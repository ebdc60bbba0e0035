/*
 * Pairs a room member with their last delivered and read message ids.
 */
package com.quadevel.madura.core.chat.data.models

data class ChatRoomMember(
    val user: ChatUser,
    var lastDeliveredMessageId: Long,
    var lastReadMessageId: Long,
)
