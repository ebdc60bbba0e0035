/*
 * Declares the contract for a chat service backend: setup with an Application, a config and an
 * optional room delegate, then authentication, connection by token, push and device-token
 * handling, and operations on messages and rooms. Operations that finish later return nothing and
 * hand their outcome to a Callback, either a value through call or a Throwable through onError.
 * Other operations answer directly, some with nullable results.
 */
package com.quadevel.madura.core.chat.protocols

import android.app.Application
import androidx.core.util.Pair
import com.google.firebase.messaging.RemoteMessage
import com.quadevel.madura.core.chat.data.models.ChatAccount
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatRoom
import com.quadevel.madura.core.chat.data.models.ChatRoomCustomEvent
import com.quadevel.madura.core.chat.data.models.ChatServiceConfig
import com.quadevel.madura.core.chat.delegates.ChatAuthStateListener
import com.quadevel.madura.core.chat.delegates.ChatAuthenticationDelegate
import com.quadevel.madura.core.chat.delegates.ChatRoomDelegate
import com.quadevel.madura.core.chat.listeners.ChatRoomEventListener
import org.json.JSONObject
import java.io.File

@Suppress("TooManyFunctions")
public interface ChatServiceProtocol {
    /**
     * Both are nullable, so callers must handle the case where no account or token is present.
     */
    public val account: ChatAccount?
    public val token: String?

    public fun initialize(
        application: Application,
        config: ChatServiceConfig,
        chatRoomDelegate: ChatRoomDelegate?
    ): ChatServiceProtocol

    /**
     * The delegate is required but the state listener is nullable, so authentication can be
     * started without observing its outcome.
     */
    public fun authenticate(
        authDelegate: ChatAuthenticationDelegate,
        listener: ChatAuthStateListener?
    )

    public fun setNotificationsEnabled(enabled: Boolean): Boolean

    public fun configureSync(enabled: Boolean, intervalMillis: Long)

    public fun addRoomEventListener(listener: ChatRoomEventListener)

    public fun removeRoomEventListener(listener: ChatRoomEventListener)

    public fun handlePushPayload(payload: JSONObject)

    public fun registerDeviceToken(token: String)

    public fun unregisterDeviceToken(token: String)

    public fun connect(token: String)

    public fun setUserToken(token: String)

    public fun isConnected(): Boolean

    /**
     * Takes a Firebase Cloud Messaging RemoteMessage, while handlePushPayload takes a JSONObject,
     * so push data must already be JSON when passed there.
     */
    public fun isChatNotification(remoteMessage: RemoteMessage): Boolean

    public fun updateMessage(
        message: ChatMessage,
        callback: ChatServiceProtocol.Callback<ChatMessage>
    )

    public fun sendMessage(message: ChatMessage)

    public fun resendMessage(messageId: Long)

    public fun downloadMedia(
        message: ChatMessage,
        callback: ChatServiceProtocol.Callback<File>
    )

    /**
     * These lookups return nullable values at once instead of through a Callback, so callers test
     * for null rather than waiting for onError.
     */
    public fun getLocalPath(messageId: Long): File?

    public fun findMessage(messageId: Long): ChatMessage?

    public fun loadMessagesBefore(
        roomId: Long,
        messageId: ChatMessage,
        callback: ChatServiceProtocol.Callback<List<ChatMessage>>
    )

    public fun loadMessagesRange(
        roomId: Long,
        afterId: Long,
        callback: ChatServiceProtocol.Callback<List<ChatMessage>>
    )

    public fun loadMessagesPage(
        roomId: ChatMessage,
        limit: Int,
        callback: ChatServiceProtocol.Callback<List<ChatMessage>>
    )

    public fun markAsRead(roomId: Long, messageId: Long)

    public fun clearRoomMessages(roomId: Long)

    public fun setRoomMuted(roomId: Long, muted: Boolean)

    public fun publishCustomEvent(
        roomId: ChatRoomCustomEvent,
        payload: String
    ): Boolean

    public fun fetchRoom(
        roomId: String,
        callback: ChatServiceProtocol.Callback<ChatRoom>
    )

    public fun fetchRoomsByIds(
        roomId: ArrayList<String>,
        callback: ChatServiceProtocol.Callback<List<ChatRoom>>
    )

    public fun cacheRooms(room: List<ChatRoom>?)

    /**
     * Delivers the room and its messages together as an androidx Pair, with the room in first and
     * the message list in second.
     */
    public fun loadRoomWithMessages(
        roomId: Long,
        page: Int,
        callback: ChatServiceProtocol.Callback<Pair<ChatRoom, List<ChatMessage>>>
    )

    public fun updateRoom(room: ChatRoom)

    public fun deleteRoom(roomId: Long)

    public fun updateRoomList(room: List<ChatRoom>?)

    /**
     * Result channel for asynchronous operations: call receives the value of type T, such as a
     * File for downloadMedia, and onError receives the Throwable on failure.
     */
    public interface Callback<T> {
        public fun call(value: T)

        public fun onError(error: Throwable)
    }
}
