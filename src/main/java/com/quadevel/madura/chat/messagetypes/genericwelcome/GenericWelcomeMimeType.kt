/*
 * Reads a generic welcome chat message from a JSON object into a GenericWelcomeMimeTypePayload,
 * implementing MimeTypeProtocol for the welcome MIME type. parsePayload looks up each field with
 * the key constants above, logs the main ones and returns the filled payload, while getType
 * reports the type string through the companion property.
 */
package com.quadevel.madura.chat.messagetypes.genericwelcome

import android.content.Context
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

const val KEY_EXTRAS = "extras"
const val KEY_IMAGES = "images"
const val KEY_MESSAGE = "message"
const val KEY_SUBTITLE = "subtitle"
const val KEY_TITLE = "title"
const val MIME_TYPE = "application/h4c.welcome"

/**
 * Class responsible for Parsing and composing Generic Welcome message.
 */
open class GenericWelcomeMimeType : MimeTypeProtocol {

    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val mimeTypePayload = GenericWelcomeMimeTypePayload()
        try {
            mimeTypePayload.run {
                // optString gives an empty string for a missing key, so these four fields are not
                // null after parsing; only extras can stay null, since optJSONObject returns null
                // when the key is absent or its value is not an object.
                title = jsonObject.optString(KEY_TITLE)
                message = jsonObject.optString(KEY_MESSAGE)
                images = jsonObject.optString(KEY_IMAGES)
                subTitle = jsonObject.optString(KEY_SUBTITLE)
                extras = jsonObject.optJSONObject(KEY_EXTRAS)
            }
            Timber.d("GenericWelcome Info:-> title:->${mimeTypePayload.title} msg:-> ${mimeTypePayload.message} images:-> ${mimeTypePayload.images}")
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
        return mimeTypePayload
    }

    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        // not implemented
        return JSONObject()
    }

    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        // not implemented
        return JSONObject()
    }

    override fun getType(): String {
        return mimeType
    }

    companion object {
        /**
         * The companion property lets callers read the type string without an instance.
         */
        val mimeType: String
            get() = MIME_TYPE
    }
}
