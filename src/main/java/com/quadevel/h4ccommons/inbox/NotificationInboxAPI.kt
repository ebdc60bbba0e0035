/*
 * Declares the inbox operations: reading messages, which may throw JSONException, checking
 * availability, refreshing, and recording message clicks.
 */
package com.quadevel.h4ccommons.inbox

import com.quadevel.h4ccommons.inbox.domain.ClickType
import com.quadevel.h4ccommons.inbox.domain.InboxMessage
import org.json.JSONException

interface NotificationInboxAPI {
    @Throws(JSONException::class)
    fun getMessages(): List<InboxMessage>
    fun isAvailable(): Boolean
    fun refresh()
    fun onMessageClicked(message: InboxMessage, type: ClickType)
}
