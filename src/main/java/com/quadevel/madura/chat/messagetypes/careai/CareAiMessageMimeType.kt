/*
 * Maps Care AI chat messages between CareAiMessagePayload objects and JSON under one mime type.
 * composeJson writes only the reply text, parsePayload reads the text plus an optional injection
 * log date, and composeDisplayJson adds no display data. getType and the companion mimeType return
 * the same constant, so either can be used to match this handler.
 */
package com.quadevel.madura.chat.messagetypes.careai

import android.content.Context
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

internal const val CARE_AI_MESSAGE_MIME_TYPE = "application/hd.care_ai.message"

/**
 * Payload shape:
 * {
 *   "text": "<the AI reply text>"
 * }
 *
 * Custom mime type for Care AI chat.
 * Sent as `application/hd.care_ai.message` type.
 * */
class CareAiMessageMimeType : MimeTypeProtocol {

    companion object {
        /**
         * Payload key read by parsePayload; composeJson never writes it.
         */
        private const val INJECTION_LOG_DATE = "injection_log_date"

        /**
         * @return Mime Type Key
         * */
        val mimeType: String
            get() = CARE_AI_MESSAGE_MIME_TYPE
    }

    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }

    /**
     * @return JSONObject of custom payload.
     * */
    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return try {
            // Callers must pass a CareAiMessagePayload, otherwise this cast throws
            // ClassCastException out of the method.
            val reply = customMimeType as CareAiMessagePayload
            val root = JSONObject().put("text", reply.text)
            root
        } catch (e: JSONException) {
            Timber.e(e, "CareAiMessageMimeType composePayload error")
            JSONObject()
        }
    }

    /**
     * Parse data JSONObject to inflate custom payload.
     * @return CustomMimeType field.
     * */
    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val payload = CareAiMessagePayload()
        try {
            // A missing key yields an empty string, so text is never null after parsing.
            payload.text = jsonObject.optString("text")
            val injectionDate = jsonObject.optString(INJECTION_LOG_DATE)
            // Empty or whitespace-only values, such as "" or "  ", are stored as null.
            payload.injectionLogDate = if (injectionDate.isBlank()) null else injectionDate
        } catch (e: JSONException) {
            Timber.e(e, "CareAiMessageMimeType parsePayload error")
        }
        return payload
    }

    override fun getType(): String {
        return CARE_AI_MESSAGE_MIME_TYPE
    }
}
