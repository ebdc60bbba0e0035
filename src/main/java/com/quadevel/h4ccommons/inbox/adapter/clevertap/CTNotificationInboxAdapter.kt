/*
 * Implements the inbox contract on the default CleverTapAPI instance. initialise must run first:
 * until then ctAPI is null, so getAllMessages returns an empty list and click tracking does
 * nothing. getAllMessages fetches the current messages, orders them and caches the raw list.
 * trackMessageClick searches that cache by message id to send click or view events.
 */
package com.quadevel.h4ccommons.inbox.adapter.clevertap

import android.content.Context
import com.clevertap.android.sdk.CleverTapAPI
import com.clevertap.android.sdk.inbox.CTInboxMessage
import com.quadevel.h4ccommons.inbox.adapter.InboxUpdateListener
import com.quadevel.h4ccommons.inbox.adapter.NotificationInboxAdapter
import com.quadevel.h4ccommons.inbox.domain.ClickType
import com.quadevel.h4ccommons.inbox.domain.InboxMessage

class CTNotificationInboxAdapter : NotificationInboxAdapter {

    private var initialised = false
    private var ctAPI: CleverTapAPI? = null

    private var ctInboxList: List<CTInboxMessage> = listOf()
    private var inboxUpdateListeners: List<InboxUpdateListener> = listOf()

    /**
     * A null list leaves the cache unchanged and notifies no listeners.
     */
    private fun setInboxMessages(ctInboxMessage: ArrayList<CTInboxMessage>?) {
        ctInboxMessage ?: return
        ctInboxList = ctInboxMessage
        inboxUpdateListeners.map { it.onInboxUpdated() }
    }


    /**
     * Called from initialise. initializeInbox runs on each call, and the cache is replaced only
     * when the SDK returns a list.
     */
    private fun refreshInbox() {
        ctAPI?.initializeInbox()
        ctAPI?.allInboxMessages?.let { messages ->
            setInboxMessages(messages)
        }
    }

    override fun isInitialised(): Boolean {
        return initialised
    }

    override fun release() {

    }

    override fun trackMessageClick(message: InboxMessage, clickType: ClickType) {
        // singleOrNull gives null when the id is absent or appears more than once, and the event
        // is then sent with a null id.
        val ctMessage = ctInboxList.filter { it.messageId == message.messageId }.singleOrNull()
        ctAPI?.apply {
            // Any click type other than CLICK is reported as a view.
            if (clickType == ClickType.CLICK) {
                pushInboxNotificationClickedEvent(ctMessage?.messageId)
            } else {
                pushInboxNotificationViewedEvent(ctMessage?.messageId)
            }
        }
    }


    /**
     * Pinned messages come first, and each group is sorted descending by date. The sorted list
     * replaces the cache that trackMessageClick searches.
     */
    override fun getAllMessages(): List<InboxMessage> {
        ctAPI?.allInboxMessages?.let {
            val pinnedInbox = mutableListOf<CTInboxMessage>()
            val defaultInbox = mutableListOf<CTInboxMessage>()
            for (message in it) {
                val payload = message.customData?.toStringMap()?.toMutableMap()

                if (payload?.get(CTConstants.isPinned) == CTConstants.TRUE) {
                    pinnedInbox.add(message)
                } else {
                    defaultInbox.add(message)
                }
            }
            val sorted = pinnedInbox.sortedByDescending { it.date } +
                    defaultInbox.sortedByDescending { it.date }
            ctInboxList = sorted
            val processedList = sorted.map {
                it.toInboxMessage()
            }
            return processedList
        }

        return emptyList()
    }

    override fun initialise(context: Context) {
        // Repeated calls keep the existing instance, but the inbox is refreshed each time.
        ctAPI ?: run {
            ctAPI = CleverTapAPI.getDefaultInstance(context)

        }
        initialised = true
        refreshInbox()
    }
}
