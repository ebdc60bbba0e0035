/*
 * Maps the consultation system-message MIME type to GenericSystemMessageInfo. Incoming JSON is
 * handed to Gson as text, while both compose methods produce empty objects.
 */
package com.quadevel.madura.chat.messagetypes.system

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import org.json.JSONObject
import timber.log.Timber

const val MIME_TYPE = "application/hd.consultation.system_message"

open class GenericSystemMessageMimeType : MimeTypeProtocol {
    /**
     * Ignores both the payload and the context, and returns a new empty JSONObject.
     */
    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }

    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }

    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val genericSystemMessageInfo = GenericSystemMessageInfo()
        // Only JsonSyntaxException is caught; in that case the default-filled instance built above
        // is returned instead of a parse result.
        try {
            return Gson().fromJson(
                jsonObject.toString(),
                GenericSystemMessageInfo::class.java
            )
        } catch (e: JsonSyntaxException) {
            Timber.e("genericSystemMessage  parse exception ${e.message}")
        }
        return genericSystemMessageInfo
    }

    override fun getType(): String {
        return MIME_TYPE
    }

    companion object {
        /**
         * Exposes the same constant that getType returns, without needing an instance.
         */
        val mimeType: String
            get() = MIME_TYPE
    }
}
