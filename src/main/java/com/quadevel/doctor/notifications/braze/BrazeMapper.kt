/*
 * Converts a Braze card into an inbox message by serializing it with forJsonPut, parsing that JSON
 * into BrazeCard, and copying its text and image fields into InboxContent. Id, expiry and read
 * state come from the Card object directly.
 */
package com.quadevel.doctor.notifications.braze

import com.braze.models.cards.Card
import com.google.gson.Gson
import com.quadevel.doctor.notifications.model.InboxContent
import com.quadevel.doctor.notifications.model.InboxMessage

fun Card.toDomain() = Gson().fromJson(forJsonPut().toString(), BrazeCard::class.java).run {
    InboxContent().apply {
        // Kotlin's toString on a null value returns the text "null", so a missing key becomes that
        // string rather than null or empty.
        title = tt.toString()
        body = ds.toString()
        mediaUrl = i.toString()
        // The same value i fills both mediaUrl and iconUrl.
        iconUrl = i.toString()
    }
}.let { content ->
    InboxMessage().apply {
        messageId = this@toDomain.id
        expireAt = this@toDomain.expiresAt
        isRead = this@toDomain.isIndicatorHighlighted
        messageContents = content
    }
}
