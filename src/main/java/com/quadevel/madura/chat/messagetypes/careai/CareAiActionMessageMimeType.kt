/*
 * Converts between JSON and a CareAiActionMessagePayload. parsePayload reads the text plus a ctas
 * array, building each CareAiCta and its string params map through parseCtas and parseParams,
 * while composeJson writes back only the text. The methods share no state, and missing or
 * malformed fields fall back to empty values instead of failing.
 */
package com.quadevel.madura.chat.messagetypes.careai

import android.content.Context
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * MimeType handler for [CARE_AI_ACTION_MESSAGE_MIME_TYPE].
 *
 * Parses an AI text message + optional CTA buttons.
 */
class CareAiActionMessageMimeType : MimeTypeProtocol {

    /**
     * Same string as the companion mimeType, so the instance and static lookups always agree.
     */
    override fun getType(): String = CARE_AI_ACTION_MESSAGE_MIME_TYPE

    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        // The cast throws ClassCastException for any other payload type, and the catch below does
        // not cover it, so callers must pass this handler's own payload.
        val payload = customMimeType as CareAiActionMessagePayload
        return try {
            JSONObject()
                .put(TEXT, payload.text)
        } catch (e: JSONException) {
            Timber.e(e, "CareAiActionMessageMimeType composePayload error")
            JSONObject()
        }
    }

    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val payload = CareAiActionMessagePayload()
        return try {
            payload.text = jsonObject.optString(TEXT)
            // A missing or non-array ctas value makes optJSONArray return null, which parseCtas
            // turns into an empty list.
            payload.ctas = parseCtas(jsonObject.optJSONArray(CTAS))
            payload
        } catch (e: JSONException) {
            Timber.e(e, "CareAiActionMessageMimeType parsePayload error")
            payload
        }
    }

    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }

    private fun parseCtas(array: JSONArray?): List<CareAiCta> {
        if (array == null) return emptyList()
        val result = mutableListOf<CareAiCta>()
        for (i in 0 until array.length()) {
            // Entries that are not objects are skipped, so [{"action":"a","label":"L"}, 5] yields
            // one CTA, with enabled defaulting to true and params to an empty map.
            val ctaJson = array.optJSONObject(i) ?: continue
            result.add(
                CareAiCta(
                    action = ctaJson.optString(ACTION),
                    label = ctaJson.optString(LABEL),
                    enabled = ctaJson.optBoolean(ENABLED, true),
                    params = parseParams(ctaJson.optJSONObject(PARAMS)),
                )
            )
        }
        return result
    }

    private fun parseParams(paramsJson: JSONObject?): Map<String, String> {
        if (paramsJson == null) return emptyMap()
        val result = mutableMapOf<String, String>()
        val keys = paramsJson.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // optString stringifies every value, so {"count":3} becomes count -> "3", and a nested
            // object becomes its JSON text.
            result[key] = paramsJson.optString(key)
        }
        return result
    }

    companion object {
        val mimeType: String
            get() = CARE_AI_ACTION_MESSAGE_MIME_TYPE

        private const val TEXT = "text"
        private const val CTAS = "ctas"
        private const val ACTION = "action"
        private const val LABEL = "label"
        private const val ENABLED = "enabled"
        private const val PARAMS = "params"
    }
}
