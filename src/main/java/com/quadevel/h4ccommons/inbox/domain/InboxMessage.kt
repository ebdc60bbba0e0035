package com.quadevel.h4ccommons.inbox.domain

import com.clevertap.android.sdk.inbox.CTInboxMessageType

/**
 * The base inbox object
 */
data class InboxMessage(
    val messageId: String,
    /** message expire date */
    private val expireAt: Long,
    private val isRead: Boolean,
    /** type of inbox message **/
    private val messageType: MessageType?,
    /** message tags */
    val tags: List<String>,

    val messageContents: InboxContent?,
    val ctMessageType: CTInboxMessageType?
)
