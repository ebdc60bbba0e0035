package com.quadevel.madura.chat.messagetypes.consultationsummary

import android.content.Context
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

internal class ConsultationSummaryMimeType constructor() : MimeTypeProtocol {

    companion object {
        val mimeType: String
            get() = MIME_TYPE
    }
    override fun getType(): String =
        MIME_TYPE

    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val payload = ConsultationSummaryPayload()
        try {
            // The summary fields may be wrapped in "payload" (object or JSON string), optionally under "content".
            var content: JSONObject? = null
            if (jsonObject.has("payload")) {
                val obj = jsonObject.opt("payload")
                // A payload object is read through its "content" child, or directly without one;
                // when a string payload is not valid JSON, fields come from the outer message. A valid
                // string payload without "content" is read directly.
                content = when (obj) {
                    is JSONObject -> obj.optJSONObject("content") ?: obj
                    is String -> {
                        try {
                            val parsed = JSONObject(obj)
                            parsed.optJSONObject("content") ?: parsed
                        } catch (e:JSONException){
                            null
                        }
                    }
                    else -> null
                }
            }
            val jsonSource = content ?: jsonObject
            // optString yields "" for a missing key, so these three fields are never null after
            // parsing.
            payload.summaryText = jsonSource.optString("consultation_summary")
            payload.consultationId = jsonSource.optString("consultation_id")
            payload.version = jsonSource.optString("version")
            // updatedAt stays null when the key is absent; a non-numeric value gives 0.
            if (jsonSource.has("updated_at")) {
                payload.updatedAt = jsonSource.optLong("updated_at")
            }
        } catch (exception: JSONException) {
            Timber.e("ConsultationSummaryPayload parse exception: ${exception.message}")
        }

        return payload
    }

    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }

    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }
}
