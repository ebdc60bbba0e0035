/*
 * Handles chat messages of the unknown mime type: getType and the companion both report
 * UNKNOWN_MIME_TYPE, any JSON becomes an empty UnknownPayload, and nothing is composed.
 */
package com.quadevel.madura.chat.messagetypes.emptysystemevent

import android.content.Context
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import org.json.JSONObject

open class UnknownMimeType : MimeTypeProtocol{
    override fun getType(): String {
        return UNKNOWN_MIME_TYPE
    }

    /**
     * The JSON is ignored, so every message of this type yields the same payload.
     */
    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        return UnknownPayload()
    }

    /**
     * Both compose methods return a new empty object whatever payload is passed.
     */
    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }

    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }

    companion object {
        /**
         * To get mime type string.
         *
         * @return mime type in string
         */
        val mimeType: String
            get() = UNKNOWN_MIME_TYPE
    }
}
