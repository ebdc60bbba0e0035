/*
 * Implements NotificationInboxAPI by forwarding each call to the NotificationInboxAdapter it is
 * built with, holding no state of its own; getMessages can throw JSONException from the adapter,
 * and refresh calls the adapter's release.
 */
package com.quadevel.h4ccommons.inbox

import com.quadevel.h4ccommons.inbox.adapter.NotificationInboxAdapter
import com.quadevel.h4ccommons.inbox.domain.ClickType
import com.quadevel.h4ccommons.inbox.domain.InboxMessage
import org.json.JSONException

class NotificationInbox(private val inboxAdapter: NotificationInboxAdapter) : NotificationInboxAPI {

    @Throws(JSONException::class)
    override fun getMessages(): List<InboxMessage> {
        return inboxAdapter.getAllMessages()
    }

    override fun isAvailable(): Boolean {
        return inboxAdapter.isInitialised()
    }

    override fun refresh() {
        inboxAdapter.release()
    }

    override fun onMessageClicked(message: InboxMessage, type: ClickType) {
        inboxAdapter.trackMessageClick(message, type)
    }
}
