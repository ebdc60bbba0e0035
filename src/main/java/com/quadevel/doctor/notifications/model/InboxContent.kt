/*
 * A mutable holder for an inbox entry's title, body, media URL and icon URL, with value equality,
 * hashing and toString over all four fields.
 */
package com.quadevel.doctor.notifications.model

class InboxContent {
    /**
     * Lateinit: equals, hashCode and toString throw UninitializedPropertyAccessException until the
     * title is set.
     */
    lateinit var title: String
    var body: String? = null
    var mediaUrl: String? = null
    var iconUrl: String? = null


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InboxContent) return false

        if (title != other.title) return false
        if (body != other.body) return false
        if (mediaUrl != other.mediaUrl) return false
        if (iconUrl != other.iconUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        // Null fields hash to 0, which matches equals, where two nulls compare equal.
        result = 31 * result + (body?.hashCode() ?: 0)
        result = 31 * result + (mediaUrl?.hashCode() ?: 0)
        result = 31 * result + (iconUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "InboxContent(title=$title, body=$body, mediaUrl=$mediaUrl, iconUrl=$iconUrl)"
    }


}
