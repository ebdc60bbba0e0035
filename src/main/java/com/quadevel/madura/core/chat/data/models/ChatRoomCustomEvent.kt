package com.quadevel.madura.core.chat.data.models

import org.json.JSONObject

/**
 * A custom event published to, or received from, a chat room: its JSON body as sent.
 */
class ChatRoomCustomEvent(val eventJson: JSONObject?) {
    fun toJsonObject(): JSONObject? = eventJson
}
