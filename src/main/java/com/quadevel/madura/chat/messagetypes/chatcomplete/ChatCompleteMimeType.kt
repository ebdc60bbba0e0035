/*
 * Parses chat-window-closed messages into ChatCompleteMimeTypePayload by reading the title and
 * message keys. Both compose methods return an empty JSON object. The class is open, so subclasses
 * may override these methods.
 */
package com.quadevel.madura.chat.messagetypes.chatcomplete

import android.content.Context
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import org.json.JSONException
import org.json.JSONObject

const val KEY_MESSAGE = "message"
const val KEY_TITLE = "title"
/**
 * This is separate from the MIME_TYPE in the consultationcomplete package, and unqualified
 * references in this package resolve to this one.
 */
const val MIME_TYPE = "application/h4c.chat.window.closed"

open class ChatCompleteMimeType : MimeTypeProtocol {

    companion object {
        val mimeType: String
            get() = MIME_TYPE
    }

    override fun getType(): String {
        return MIME_TYPE
    }

    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }

    /**
     * @return JSONObject of custom payload.
     * */
    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }

    /**
     * Parse data JSONObject to inflate custom payload.
     * @return CustomMimeType field.
     * */
    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val payload = ChatCompleteMimeTypePayload()

        try {
            // optString turns missing keys into empty strings, so neither field is null after
            // parsing.
            payload.title = jsonObject.optString(KEY_TITLE)
            payload.message = jsonObject.optString(KEY_MESSAGE)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return payload
    }
}
