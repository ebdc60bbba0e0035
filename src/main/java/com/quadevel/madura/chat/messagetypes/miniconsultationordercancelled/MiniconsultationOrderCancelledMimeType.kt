/*
 * Handles the order-cancelled chat message type. Incoming JSON is read into a payload that holds
 * one message string. Both compose methods return an empty JSON object, so none of the payload is
 * sent. The type string is the package-level MIME_TYPE, exposed per instance and through the
 * companion.
 */
package com.quadevel.madura.chat.messagetypes.miniconsultationordercancelled

import android.content.Context
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import org.json.JSONException
import org.json.JSONObject

open class MiniconsultationOrderCancelledMimeType() : MimeTypeProtocol {
    override fun getType(): String = MIME_TYPE

    companion object {
        val mimeType: String
            get() = MIME_TYPE
    }

    override fun composeDisplayJson(
        customMimeType: MimeTypePayload,
        context: Context?
    ): JSONObject {
        return JSONObject()
    }

    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }

    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val miniconsultationOrderCancelledMimeTypePayload =
            MiniconsultationOrderCancelledMimeTypePayload()
        try {
            // optString does not throw and returns an empty string for a missing key, so message
            // is never null after parsing.
            miniconsultationOrderCancelledMimeTypePayload.message =
                jsonObject.optString(KEY_MESSAGE)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return miniconsultationOrderCancelledMimeTypePayload
    }
}
