package com.quadevel.madura.chat.messagetypes

import android.content.Context
import org.json.JSONException
import org.json.JSONObject

/**
 * There is one implementation per mime type, fetched through MimeTypeManager.getMimeTypeProtocol.
 * Callers cast the result of parsePayload to the concrete payload, so it must return that type.
 */
interface MimeTypeProtocol {
    // The mime type this protocol handles.
    fun getType(): String

    // Builds the extras JSON holding the display data of the payload.
    fun composeDisplayJson(payload: MimeTypePayload, context: Context?): JSONObject

    // Builds the customData JSON of a message from the payload.
    fun composeJson(payload: MimeTypePayload, context: Context?): JSONObject

    fun composePayload(payload: MimeTypePayload, context: Context? = null): JSONObject = composeJson(payload, context)

    // Parses a customData JSON into its payload.
    @Throws(JSONException::class)
    fun parsePayload(jsonObject: JSONObject): MimeTypePayload
}
