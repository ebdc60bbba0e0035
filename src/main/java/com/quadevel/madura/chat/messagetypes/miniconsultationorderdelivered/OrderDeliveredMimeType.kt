/*
 * Handles the order-delivered chat message type by copying title, message, subtitle and the nested
 * extras object from incoming JSON into a payload. Both compose methods return an empty object.
 * MIME_TYPE and KEY_MESSAGE resolve to this package's own constants, not to those of the
 * order-cancelled package.
 */
package com.quadevel.madura.chat.messagetypes.miniconsultationorderdelivered

import android.content.Context
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import org.json.JSONException
import org.json.JSONObject

open class OrderDeliveredMimeType() : MimeTypeProtocol {
    override fun getType(): String = MIME_TYPE

    companion object {
        val mimeType: String
            get() = MIME_TYPE
    }

    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }

    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }

    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val orderDeliveredMimeTypePayload = OrderDeliveredMimeTypePayload()
        try {
            orderDeliveredMimeTypePayload.title = jsonObject.optString(KEY_TITLE)
            orderDeliveredMimeTypePayload.message = jsonObject.optString(KEY_MESSAGE)
            orderDeliveredMimeTypePayload.subTitle = jsonObject.optString(KEY_SUBTITLE)
            // optJSONObject gives null when extras is missing or is not an object. The string
            // fields instead fall back to empty strings.
            orderDeliveredMimeTypePayload.extras = jsonObject.optJSONObject(KEY_EXTRAS)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return orderDeliveredMimeTypePayload
    }

}
