/*
 * Contract for an inbox backend: initialise it with a Context, read its messages, report
 * interactions with a message, and release it. CTNotificationInboxAdapter implements it with
 * CleverTap.
 */
package com.quadevel.h4ccommons.inbox.adapter

import android.content.Context
import com.quadevel.h4ccommons.inbox.domain.ClickType
import com.quadevel.h4ccommons.inbox.domain.InboxMessage

interface NotificationInboxAdapter {

    fun isInitialised(): Boolean

    fun initialise(context: Context)

    fun getAllMessages(): List<InboxMessage>

    fun trackMessageClick(message: InboxMessage, clickType: ClickType)

    fun release()
}
