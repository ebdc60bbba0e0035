/*
 * A mutable inbox entry holding an id, an expiry, a read flag and optional InboxContent. Equality
 * and hashing cover all four fields, and content is compared through InboxContent.equals.
 */
package com.quadevel.doctor.notifications.model

class InboxMessage {
    /**
     * Lateinit: equals, hashCode and toString throw until messageId is set.
     */
    lateinit var messageId: String
    var expireAt: Long = 0
    var isRead: Boolean = false
    var messageContents: InboxContent? = null
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InboxMessage) return false

        if (messageId != other.messageId) return false
        if (expireAt != other.expireAt) return false
        // The read flag is part of equality, so marking a message read makes it unequal to its
        // earlier state and changes its hash while it sits in a hash set.
        if (isRead != other.isRead) return false
        if (messageContents != other.messageContents) return false

        return true
    }

    override fun hashCode(): Int {
        var result = messageId.hashCode()
        result = 31 * result + expireAt.hashCode()
        result = 31 * result + isRead.hashCode()
        result = 31 * result + (messageContents?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "InboxMessage(messageId=$messageId, expireAt=$expireAt, isRead=$isRead, messageContents=$messageContents)"
    }

}
