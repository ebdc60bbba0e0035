package com.quadevel.madura.core.chat.listeners

import com.quadevel.madura.core.chat.data.models.ChatRoomCustomEvent
import com.quadevel.madura.core.chat.data.models.ChatRoomTypingIndicator
import com.quadevel.madura.core.chat.data.models.PeldavikLoginState
import com.quadevel.madura.core.chat.data.models.UserState
import com.quadevel.madura.core.chat.data.models.event.ChatMessageDeliveredEvent
import com.quadevel.madura.core.chat.data.models.event.ChatMessageFailedEvent
import com.quadevel.madura.core.chat.data.models.event.ChatMessageReadEvent
import com.quadevel.madura.core.chat.data.models.event.ChatMessageReceivedEvent
import com.quadevel.madura.core.chat.data.models.event.ChatMessageSentEvent
import org.json.JSONException

/**
 * ChatRoom event callbacks.
 */
public interface ChatRoomEventListener {

    /**
     * Message received from remote.
     */
    @Throws(JSONException::class)
    public fun onMessageReceived(event: ChatMessageReceivedEvent)

    /**
     * Message successfully sent to server.
     */
    @Throws(JSONException::class)
    public fun onMessageSent(event: ChatMessageSentEvent)

    /**
     * Message delivery confirmed by server.
     */
    public fun onMessageDelivered(event: ChatMessageDeliveredEvent)

    /**
     * Message read confirmation received.
     */
    public fun onMessageRead(event: ChatMessageReadEvent)

    /**
     * Message transmission failed.
     */
    public fun onMessageFailed(event: ChatMessageFailedEvent)

    /**
     * Custom event received on chat room.
     */
    public fun onCustomEvent(event: ChatRoomCustomEvent)

    /**
     * Typing indicator received.
     */
    public fun onTypingIndicator(event: ChatRoomTypingIndicator)

    /**
     * Underlying provider login state changed.
     */
    public fun onLoginStateChanged(loginState: PeldavikLoginState)

    /**
     * User online/presence state changed.
     */
    public fun onUserStateChanged(userState: UserState)

    /**
     * Connection to chat provider lost.
     */
    public fun onDisconnected()
}
