package com.quadevel.doctor.notifications.braze

import com.braze.models.cards.Card
import com.google.gson.Gson
import com.quadevel.doctor.notifications.model.InboxContent
import com.quadevel.doctor.notifications.model.InboxMessage

/**
 * Round-trips the Card through its JSON form to reach the short keys.
 */
fun Card.toDomain() = Gson().fromJson(forJsonPut().toString(), BrazeCard::class.java).run {
    // toString on a null field yields the text "null", not an empty string.
    InboxContent(
        header = tt.toString(),
        body = ds.toString(),
        cardImage = i.toString(),
        btnName = i.toString()
    )
}.run {
    InboxMessage(
        id = this@toDomain.id,
        receivedAt = expiresAt,
        isRead = this@toDomain.isIndicatorHighlighted,
        content = this
    )
}
