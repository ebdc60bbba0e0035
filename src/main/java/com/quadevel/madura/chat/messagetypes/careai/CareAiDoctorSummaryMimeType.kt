/*
 * Converts between the single-field JSON object {"text": ...} and CareAiDoctorSummaryPayload;
 * composeJson and parsePayload mirror each other on the text key, and composeDisplayJson always
 * returns an empty object.
 */
package com.quadevel.madura.chat.messagetypes.careai

import android.content.Context
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * MimeType handler for [CARE_AI_DOCTOR_SUMMARY_MIME_TYPE].
 *
 * Parses the doctor summary text.
 *
 * Shape:
 * { "text": "..." }
 */
class CareAiDoctorSummaryMimeType : MimeTypeProtocol {

    override fun getType(): String = CARE_AI_DOCTOR_SUMMARY_MIME_TYPE

    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        // A payload of any other type throws ClassCastException here, outside the try.
        val payload = customMimeType as CareAiDoctorSummaryPayload
        return try {
            JSONObject().put("text", payload.text)
        } catch (e: JSONException) {
            Timber.e(e, "CareAiDoctorSummaryMimeType composePayload error")
            JSONObject()
        }
    }

    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val payload = CareAiDoctorSummaryPayload()
        return try {
            // A missing text key leaves the field as an empty string.
            payload.text = jsonObject.optString("text")
            payload
        } catch (e: JSONException) {
            Timber.e(e, "CareAiDoctorSummaryMimeType parsePayload error")
            payload
        }
    }

    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        // No display fields are produced for this type, whatever the payload holds.
        return JSONObject()
    }

    companion object {
        /**
         * Static access to the same type string getType() returns, without needing an instance.
         */
        val mimeType: String
            get() = CARE_AI_DOCTOR_SUMMARY_MIME_TYPE
    }
}
