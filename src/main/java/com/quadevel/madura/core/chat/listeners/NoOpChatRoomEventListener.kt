/*
 * Supplies an open class that implements every ChatRoomEventListener callback with an empty body
 * returning Unit, so a subclass overrides only the events it cares about and inherits silent
 * handling for the rest.
 */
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

/**
 * No-op adapter for [ChatRoomEventListener].
 */
public open class NoOpChatRoomEventListener : ChatRoomEventListener {

    public override fun onMessageReceived(event: ChatMessageReceivedEvent): Unit = Unit

    public override fun onMessageSent(event: ChatMessageSentEvent): Unit = Unit

    public override fun onMessageDelivered(event: ChatMessageDeliveredEvent): Unit = Unit

    public override fun onMessageRead(event: ChatMessageReadEvent): Unit = Unit

    /**
     * The parameter is named chatMessageFailedEvent, not event as in the interface, so a named
     * argument in a call made through this class must use this name.
     */
    public override fun onMessageFailed(chatMessageFailedEvent: ChatMessageFailedEvent): Unit = Unit

    public override fun onCustomEvent(event: ChatRoomCustomEvent): Unit = Unit

    public override fun onTypingIndicator(event: ChatRoomTypingIndicator): Unit = Unit

    public override fun onLoginStateChanged(loginState: PeldavikLoginState): Unit = Unit

    public override fun onUserStateChanged(userState: UserState): Unit = Unit

    public override fun onDisconnected(): Unit = Unit
}
