package com.quadevel.qchat.protocols

import androidx.core.util.Pair
import com.quadevel.madura.core.chat.data.models.ChatAccount
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatRoom
import com.quadevel.madura.core.chat.data.models.ChatRoomCustomEvent
import com.quadevel.madura.core.chat.delegates.ChatAuthStateListener
import com.quadevel.madura.core.chat.delegates.ChatAuthenticationDelegate
import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol
import com.peldavik.sdk.chat.core.data.model.PeldavikComment
import java.io.File
import org.json.JSONObject

/**
 * Room ids are typed inconsistently: fetchRoom, fetchRoomsByIds, joinRoom and removeRoom take
 * String ids, while setRoomMuted, markRoomRead, deleteRoom and the message loaders take Long ids.
 * Callers converting between the two must keep the same room identity. Results of fetch and load
 * calls arrive through ChatServiceProtocol.Callback rather than return values. deleteMessage and
 * handleCustomEvent also return a Boolean, separate from any callback result. setRooms and
 * updateRooms accept a null list, and getChatAccount, getCurrentUserId, getMessageById and
 * getMessageFile may return null. getCurrentUserId is documented to return null until the user is
 * ready, so check it before calling user-scoped methods.
 */
interface QChatModuleProtocol {

    /**
     * Resolve current chat account.
     *
     * @return chat account or null
     */
    fun getChatAccount(): ChatAccount?

    /**
     * Clear local chat data.
     */
    fun clearLocalData()

    /**
     * Attach an authentication delegate.
     *
     * @param delegate authentication delegate
     * @param listener callback for chat authentication state updates
     */
    fun attachAuthDelegate(
        delegate: ChatAuthenticationDelegate,
        listener: ChatAuthStateListener?
    )

    /**
     * Set chat current user.
     * @param chatCurrentUserId current user id
     */
    fun setCurrentUser(chatCurrentUserId: String)

    /**
     * Set current connection state
     */
    fun setConnected(status: Boolean)

    /**
     * Fetches one or more rooms by id.
     *
     * @param ids room ids to fetch
     */
    fun fetchRoomsByIds(
        ids: ArrayList<String>,
        callback: ChatServiceProtocol.Callback<List<ChatRoom>>
    )

    /**
     * Fetches a room by id.
     *
     * @param roomId room id
     */
    fun fetchRoom(
        roomId: String,
        callback: ChatServiceProtocol.Callback<ChatRoom>
    )

    /**
     * Join a chat room by id.
     *
     * @param roomId room id
     */
    fun joinRoom(roomId: String)

    /**
     * Sets the rooms.
     *
     * @param rooms rooms list
     */
    fun setRooms(rooms: List<ChatRoom>?)

    /**
     * Updates the rooms.
     *
     * @param rooms rooms list
     */
    fun updateRooms(rooms: List<ChatRoom>?)

    /**
     * Updates a room.
     *
     * @param room room object
     */
    fun updateRoom(room: ChatRoom)

    /**
     * Removes the room.
     *
     * @param roomId room id
     */
    fun removeRoom(roomId: String)

    /**
     * Sets the muted state of a room.
     *
     * @param roomId room id
     * @param isMuted whether the room is muted
     */
    fun setRoomMuted(roomId : Long, isMuted: Boolean)

    /**
     * Marks a room as read.
     *
     * @param roomId room id
     */
    fun markRoomRead(roomId: Long)

    /**
     * Deletes the room.
     *
     * @param roomId room id
     */
    fun deleteRoom(roomId: Long)

    /**
     * Gets room and messages.
     *
     * @param roomId room id
     * @param messageCount count of message.
     */
    fun loadRoomWithMessages(
        roomId: Long,
        messageCount: Int,
        callback: ChatServiceProtocol.Callback<Pair<ChatRoom, List<ChatMessage>>>
    )

    /**
     * Gets messages before a specific message.
     *
     * @param roomId room id
     */
    fun loadMessagesBefore(
        roomId: Long,
        beforeMessage: ChatMessage,
        callback: ChatServiceProtocol.Callback<List<ChatMessage>>
    )

    /**
     * Gets messages around a specific message.
     *
     * @param message message object
     */
    fun loadMessagesAround(
        message: ChatMessage,
        size: Int,
        callback: ChatServiceProtocol.Callback<List<ChatMessage>>
    )

    /**
     * Loads messages between first and last message ids.
     *
     * @param firstId first message id
     * @param lastId last message id
     */
    fun loadMessagesInRange(
        firstId: Long,
        lastId: Long,
        callback: ChatServiceProtocol.Callback<List<ChatMessage>>
    )

    /** Deletes the message from the local store. */
    fun deleteMessage(message: ChatMessage)

    /**
     * Sends message.
     */
    fun sendMessage(
        message: ChatMessage,
        callback: ChatServiceProtocol.Callback<ChatMessage>
    ): Boolean

    /**
     * Handles notification payload.
     *
     * @param data notification data
     */
    fun handleNotificationPayload(data: JSONObject?)

    /**
     * Handles PeldavikComment message
     */
    fun handleIncomingComment(message: PeldavikComment?)

    /**
     * Get current message by id.
     *
     * @param messageId message id
     * @return the message or null if not exists
     */
    fun getMessageById(messageId: Long): ChatMessage?

    /**
     * Downloads a message file.
     *
     * @param message message object
     */
    fun downloadMessageFile(
        message: ChatMessage,
        callback: ChatServiceProtocol.Callback<File>
    )

    /**
     * Gets local file for a message id.
     *
     * @param messageId message id
     */
    fun getMessageFile(messageId: Long): File?

    /**
     * Handle incoming custom event.
     *
     * @param event room custom event
     */
    fun handleCustomEvent(event: ChatRoomCustomEvent, listener: String): Boolean
    /**
     * Resolve current logged-in user id, or null when not ready.
     *
     * @return user id or null
     */
    fun getCurrentUserId(): String?



}
