/*
 * Maps CareAiEscalationPayload to and from a flat JSON object with consultation_id, doctor_name,
 * doctor_photo_url and status keys. parsePayload reads strings with empty defaults but keeps the
 * photo URL nullable, and composeJson writes the same keys back.
 */
package com.quadevel.madura.chat.messagetypes.careai

import android.content.Context
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * MimeType handler for [CARE_AI_ESCALATION_MIME_TYPE].
 *
 * Parses the consultation id, doctor name, optional doctor photo URL
 * and consultation status.
 *
 * Shape:
 * { "consultation_id": "...", "status": "...", "doctor_name": "...", "doctor_photo_url": null }
 */
class CareAiEscalationMimeType : MimeTypeProtocol {

    override fun getType(): String = CARE_AI_ESCALATION_MIME_TYPE

    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        // Throws ClassCastException for a mismatched payload type; the catch does not cover it.
        val payload = customMimeType as CareAiEscalationPayload
        return try {
            JSONObject()
                .put("consultation_id", payload.consultationId)
                .put("doctor_name", payload.doctorName)
                .put("doctor_photo_url", payload.doctorPhotoUrl)
                .put("status", payload.status)
        } catch (e: JSONException) {
            Timber.e(e, "CareAiEscalationMimeType composePayload error")
            JSONObject()
        }
    }

    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val payload = CareAiEscalationPayload()
        return try {
            payload.consultationId = jsonObject.optString("consultation_id")
            payload.doctorName = jsonObject.optString("doctor_name")
            // An absent key and an explicit JSON null both give Kotlin null here, so a key omitted
            // by composeJson parses back as null rather than as a string.
            payload.doctorPhotoUrl = if (jsonObject.has("doctor_photo_url") && !jsonObject.isNull("doctor_photo_url")) {
                jsonObject.optString("doctor_photo_url")
            } else null
            payload.status = jsonObject.optString("status")
            payload
        } catch (e: JSONException) {
            Timber.e(e, "CareAiEscalationMimeType parsePayload error")
            payload
        }
    }

    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }

    companion object {
        val mimeType: String
            get() = CARE_AI_ESCALATION_MIME_TYPE
    }
}
