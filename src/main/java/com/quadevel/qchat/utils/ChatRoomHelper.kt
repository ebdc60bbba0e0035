/*
 * Converts chat rooms and their members between the app's models and the Peldavik SDK models, in
 * both directions. toChatRoom maps the room's last comment through ChatMessageHelper and its
 * member list through toChatRoomMembers. toPeldavikChatRoom fills a fresh SDK room and maps
 * members back through toPeldavikRoomMembers. Members carry the SDK email in the user's id field
 * and back again. The reverse direction reads PeldavikCore's session state, so the same ChatRoom
 * can map differently depending on whether a user is set up.
 */
package com.quadevel.qchat.utils

import com.quadevel.madura.core.chat.data.models.ChatRoom
import com.quadevel.madura.core.chat.data.models.ChatRoomMember
import com.quadevel.madura.core.chat.data.models.ChatUser
import com.peldavik.sdk.chat.core.PeldavikCore
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom
import com.peldavik.sdk.chat.core.data.model.PeldavikRoomMember

/**
 * A chat room helper used to provide easy access to [ChatRoom] related helper methods
 */
object ChatRoomHelper {

    /**
     * Produces one ChatRoomMember per SDK member, in input order, and an empty list for empty
     * input. The SDK username, email and avatar become name, id and avatarUrl, and the delivered
     * and read comment ids carry over as message ids.
     */
    private fun toChatRoomMembers(peldavikRoomMembers: List<PeldavikRoomMember>): List<ChatRoomMember> {
        val chatRoomMembers = arrayListOf<ChatRoomMember>()

        for (peldavikRoomMember in peldavikRoomMembers) {
            val chatUser = ChatUser(
                name = peldavikRoomMember.username,
                id = peldavikRoomMember.email,
                avatarUrl = peldavikRoomMember.avatar
            )
            val chatRoomMember = ChatRoomMember(
                user = chatUser,
                lastDeliveredMessageId = peldavikRoomMember.lastDeliveredCommentId,
                lastReadMessageId = peldavikRoomMember.lastReadCommentId
            )

            chatRoomMembers.add(chatRoomMember)
        }

        return chatRoomMembers
    }

    /**
     * Exact inverse of toChatRoomMembers: name goes to username, id goes to email, and the two
     * message ids go to the comment ids, each set on a fresh SDK member.
     */
    private fun toPeldavikRoomMembers(chatRoomMembers: List<ChatRoomMember>): List<PeldavikRoomMember> {
        val peldavikRoomMembers = arrayListOf<PeldavikRoomMember>()
        for (chatRoomMember in chatRoomMembers) {
            val peldavikRoomMember = PeldavikRoomMember().apply {
                username = chatRoomMember.user.name
                email = chatRoomMember.user.id
                avatar = chatRoomMember.user.avatarUrl
                lastDeliveredCommentId = chatRoomMember.lastDeliveredMessageId
                lastReadCommentId = chatRoomMember.lastReadMessageId
            }

            peldavikRoomMembers.add(peldavikRoomMember)
        }

        return peldavikRoomMembers
    }

    /**
     * [PeldavikChatRoom] to [ChatRoom] mapper
     */
    fun toChatRoom(peldavikChatRoom: PeldavikChatRoom): ChatRoom {
        // Null when the room has no last comment; otherwise it holds whatever toChatMessageOrNull
        // returns.
        val lastChatMessage = if (peldavikChatRoom.lastComment != null) {
            ChatMessageHelper.toChatMessageOrNull(peldavikChatRoom.lastComment)
        } else {
            null
        }

        return ChatRoom(
            id = peldavikChatRoom.id,
            name = peldavikChatRoom.name,
            avatarImageUrl = peldavikChatRoom.avatarUrl,
            lastMessage = lastChatMessage,
            options = peldavikChatRoom.options,
            chatRoomMembers = toChatRoomMembers(peldavikChatRoom.member),
            unreadCount = peldavikChatRoom.unreadCount
        )
    }

    /**
     *  [ChatRoom] to [PeldavikChatRoom] mapper
     */
    fun toPeldavikChatRoom(chatRoom: ChatRoom): PeldavikChatRoom {
        // id and name are always copied; every other field keeps the default of a fresh
        // PeldavikChatRoom unless both conditions below hold.
        val peldavikChatRoom = PeldavikChatRoom().apply {
            id = chatRoom.id
            name = chatRoom.name

            // The remaining fields are only mapped for a logged-in user and a room with a last message
            if (PeldavikCore.hasSetupUser()) {
                // Copied to a local so the null check below can smart-cast it; a property declared
                // in another module cannot be smart-cast directly.
                val lastMessage = chatRoom.lastMessage
                if (lastMessage != null) {
                    lastComment = ChatMessageHelper.toPeldavikComment(lastMessage)
                    options = chatRoom.options
                    member = ChatRoomHelper.toPeldavikRoomMembers(chatRoom.chatRoomMembers)
                    unreadCount = chatRoom.unreadCount
                    // Every room mapped this way is marked as a non-channel, whatever kind of room
                    // the source was.
                    isChannel = false
                }
            }
        }

        return peldavikChatRoom
    }
}
