/*
 * Subscribes a single shared object to the default EventBus, turns chat SDK events into the app's
 * own event models, and hands each one to every listener in
 * QChatServiceProtocol.chatRoomEventListeners. optIn must run before any handler can receive
 * events, and optOut stops delivery. Every handler reads the same listener collection and builds
 * its result from the incoming event alone, so no state is kept between events. Events the
 * handlers cannot map, such as a null room event type or a comment that fails conversion, reach no
 * listener.
 */
package com.quadevel.qchat.utils

import com.quadevel.madura.core.chat.data.models.ChatRoomCustomEvent
import com.quadevel.madura.core.chat.data.models.ChatRoomTypingIndicator
import com.quadevel.madura.core.chat.data.models.ChatUser
import com.quadevel.madura.core.chat.data.models.PeldavikLoginState
import com.quadevel.madura.core.chat.data.models.UserState
import com.quadevel.madura.core.chat.data.models.event.ChatMessageDeliveredEvent
import com.quadevel.madura.core.chat.data.models.event.ChatMessageFailedEvent
import com.quadevel.madura.core.chat.data.models.event.ChatMessageReadEvent
import com.quadevel.madura.core.chat.data.models.event.ChatMessageReceivedEvent
import com.quadevel.madura.core.chat.data.models.event.ChatMessageSentEvent
import com.quadevel.qchat.madurawrapper.QChatServiceProtocol
import com.quadevel.qchat.protocols.QChatSignallingProtocol
import com.peldavik.sdk.chat.core.event.PeldavikChatRoomEvent
import com.peldavik.sdk.chat.core.event.PeldavikCommentDeletedEvent
import com.peldavik.sdk.chat.core.event.PeldavikCommentReceivedEvent
import com.peldavik.sdk.chat.core.event.PeldavikCommentSentEvent
import com.peldavik.sdk.chat.core.event.PeldavikUserEvent
import com.peldavik.sdk.chat.core.event.PeldavikUserStatusEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException
import org.greenrobot.eventbus.Subscribe
import timber.log.Timber

/**
 * Receives chat events from the EventBus and forwards them to the registered chat room listeners.
 *
 */
object QChatSignallingProtocolImpl : QChatSignallingProtocol {

    /**
     * Registers this object as an EventBus subscriber; the thread name and id are logged so that
     * concurrent or repeated calls can be told apart.
     */
    override fun optIn() {
        val threadName = Thread.currentThread().name
        val threadId = Thread.currentThread().id
        Timber.d("QChatSignallingProtocolImpl.optIn() called | threadName=$threadName | threadId=$threadId")
        // The check avoids registering twice, but it is not atomic with register(), so two threads
        // can both pass it; EventBus then throws EventBusException for the second one, and the
        // catch treats that as already registered instead of failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this)
                Timber.d(
                    "EventBus REGISTER SUCCESS | threadName=$threadName " +
                            "| threadId=$threadId | isRegistered=${EventBus.getDefault().isRegistered(this)}"
                )
            } catch (e: EventBusException) {
                Timber.d(
                    "EventBusException:- QChatSignallingProtocolImpl is already registered: "
                            + EventBus.getDefault().isRegistered(this) + " , skipped thread -" +
                            " threadName=$threadName | threadId=$threadId"
                )
            }
        }
    }

    /**
     * Unregistering happens only when registered, so calling optOut repeatedly, or without a prior
     * optIn, does nothing.
     */
    override fun optOut() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Deleted message event from Peldavik SDK to Notify listeners.
     *
     * @param event PeldavikCommentDeletedEvent
     */
    @Subscribe
    fun handleDeleteCommentEvent(event: PeldavikCommentDeletedEvent) {
        Timber.d("delete message event ${event.peldavikComment.message} ${event.peldavikComment.isDeleted}")
        QChatServiceProtocol.chatRoomEventListeners.forEach { listener ->
            listener.onDisconnected()
        }
    }

    /**
     * Failed message event to Notify listeners.
     *
     * @param chatMessageFailedEvent ChatMessageFailedEvent
     */
    @Subscribe
    fun onChatMessageFailed(chatMessageFailedEvent: ChatMessageFailedEvent) {
        QChatServiceProtocol.chatRoomEventListeners.forEach { listener ->
            listener.onMessageFailed(chatMessageFailedEvent)
        }
    }

    /**
     * Incoming message from Peldavik SDK to Notify listeners.
     *
     * @param event PeldavikCommentReceivedEvent
     */
    @Subscribe
    fun onNewQChatCommentReceived(event: PeldavikCommentReceivedEvent) {
        Timber.d("onNewQChatCommentReceived ${event.peldavikComment}")
        val peldavikComment = event.peldavikComment
        // The comment is converted once per listener; if toChatMessageOrNull returns null, no
        // listener is notified, and with an empty listener collection the conversion never runs.
        QChatServiceProtocol.chatRoomEventListeners.forEach { listener ->
            ChatMessageHelper.toChatMessageOrNull(peldavikComment)
                ?.let { ChatMessageReceivedEvent(it) }?.let {
                listener.onMessageReceived(it)
            }
        }
    }

    /**
     * Sent message event from Peldavik SDK to Notify listeners.
     *
     * @param event PeldavikCommentSentEvent
     */
    @Subscribe
    fun onQChatCommentSentEvent(event: PeldavikCommentSentEvent) {
        Timber.d("onQChatCommentSentEvent ${event.peldavikComment}")
        val peldavikComment = event.peldavikComment
        QChatServiceProtocol.chatRoomEventListeners.forEach { listener ->
            if (ChatMessageHelper.toChatMessageOrNull(peldavikComment) != null) {
                // The !! relies on the conversion returning non-null again for the same comment,
                // as checked on the line above; each listener gets its own ChatMessageSentEvent.
                listener.onMessageSent(ChatMessageSentEvent(ChatMessageHelper.toChatMessageOrNull(peldavikComment)!!))
            }
        }
    }

    /**
     * Chat room event from Peldavik SDK to Notify listeners.
     *
     * @param event PeldavikChatRoomEvent
     */
    @Subscribe
    fun onQChatRoomEvent(event: PeldavikChatRoomEvent) {
        Timber.d(event.toString())

        // A null event type returns before any listener is called; each non-null branch builds one
        // event model and sends it to all listeners.
        when (event.event) {
            null -> return

            PeldavikChatRoomEvent.Event.TYPING -> {
                // The same user value fills both userId and userName, and the numeric room id is
                // turned into text, so room 42 becomes "42".
                val chatRoomTypingIndicator = ChatRoomTypingIndicator(
                    isTyping = event.isTyping,
                    chatRoomId = event.roomId.toString(),
                    userId = event.user,
                    userName = event.user
                )
                QChatServiceProtocol.chatRoomEventListeners.forEach { listener ->
                    listener.onTypingIndicator(chatRoomTypingIndicator)
                }
            }

            PeldavikChatRoomEvent.Event.READ -> {
                // A new read event carrying the room and comment ids is created for each listener
                // rather than shared.
                QChatServiceProtocol.chatRoomEventListeners.forEach { listener ->
                    listener.onMessageRead(ChatMessageReadEvent(event.roomId, event.commentId))
                }
            }

            PeldavikChatRoomEvent.Event.DELIVERED -> {
                QChatServiceProtocol.chatRoomEventListeners.forEach { listener ->
                    listener.onMessageDelivered(
                        ChatMessageDeliveredEvent(
                            event.roomId,
                            event.commentId
                        )
                    )
                }
            }

            PeldavikChatRoomEvent.Event.CUSTOM -> {
                // The raw event data is wrapped as it is, without parsing, so listeners receive
                // the payload exactly as the SDK delivered it.
                val chatRoomCustomEvent = ChatRoomCustomEvent(event.eventData)
                QChatServiceProtocol.chatRoomEventListeners.forEach { listener ->
                    listener.onCustomEvent(chatRoomCustomEvent)
                }
            }
        }
    }

    /**
     * Maps SDK login events to PeldavikLoginState. Only LOGIN and LOGOUT are mapped; any other
     * value becomes null, and then no listener is called.
     */
    @Subscribe
    fun onPeldavikLoginStateChanged(peldavikUserEvent: PeldavikUserEvent) {
        Timber.tag("PELDAVIK_DEBUG_LOGS").d("loginState changed: ${peldavikUserEvent.name}")
        val loginState = when (peldavikUserEvent) {
            PeldavikUserEvent.LOGIN -> PeldavikLoginState.LOGGED_IN
            PeldavikUserEvent.LOGOUT -> PeldavikLoginState.LOGGED_OUT
            else -> null
        }
        loginState?.let {
            QChatServiceProtocol.chatRoomEventListeners.forEach { listener ->
                listener.onLoginStateChanged(it)
            }
        }
    }

    /**
     * Builds a user state from a status event. The user value serves as both the name and the id
     * of the ChatUser, and the online flag and last-active value are passed along unchanged to
     * every listener.
     */
    @Subscribe
    fun onUserStatusChanged(event: PeldavikUserStatusEvent) {
        Timber.d(event.toString())
        val chatUser = ChatUser(name = event.user, id = event.user)
        val userState = UserState(chatUser, event.isOnline, event.lastActive)

        QChatServiceProtocol.chatRoomEventListeners.forEach { listener ->
            listener.onUserStateChanged(userState)
        }
    }
}
