/*
 * Maps CareAiMealPlanPayload to and from a flat JSON object with five string fields describing a
 * file card: caption, document_id, file_name, file_size and file_type. composeJson and
 * parsePayload use the same five keys, so for string values each undoes the other.
 * composeDisplayJson returns an empty object.
 */
package com.quadevel.madura.chat.messagetypes.careai

import android.content.Context
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * MimeType handler for [CARE_AI_MEAL_PLAN_MIME_TYPE].
 *
 * Parses the meal-plan file card.
 *
 * Shape:
 * {
 *   "caption": "...",
 *   "document_id": "...",
 *   "file_name": "...",
 *   "file_size": "...",
 *   "file_type": "..."
 * }
 */
class CareAiMealPlanMimeType : MimeTypeProtocol {

    override fun getType(): String = CARE_AI_MEAL_PLAN_MIME_TYPE

    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        // Throws ClassCastException for any other payload type, outside the try below.
        val payload = customMimeType as CareAiMealPlanPayload
        return try {
            JSONObject()
                .put("caption", payload.caption)
                .put("file_name", payload.fileName)
                .put("file_size", payload.fileSize)
                .put("document_id", payload.documentId)
                .put("file_type", payload.fileType)
        } catch (e: JSONException) {
            Timber.e(e, "CareAiMealPlanMimeType composePayload error")
            JSONObject()
        }
    }

    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val payload = CareAiMealPlanPayload()
        return try {
            payload.caption = jsonObject.optString("caption")
            payload.fileName = jsonObject.optString("file_name")
            // optString stringifies non-string values, so a numeric file_size of 1024 is stored as
            // "1024", and a missing key gives an empty string.
            payload.fileSize = jsonObject.optString("file_size")
            payload.documentId = jsonObject.optString("document_id")
            payload.fileType = jsonObject.optString("file_type")
            payload
        } catch (e: JSONException) {
            Timber.e(e, "CareAiMealPlanMimeType parsePayload error")
            payload
        }
    }

    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }

    companion object {
        val mimeType: String
            get() = CARE_AI_MEAL_PLAN_MIME_TYPE
    }
}
