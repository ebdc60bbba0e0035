/*
 * Turns an incoming status message into an AidaAssessmentStatusPayload, while the two compose
 * methods ignore their arguments and return a new empty JSONObject. getType and the companion
 * mimeType both return the MIME_TYPE constant, so the instance lookup and the static lookup agree.
 */
package com.quadevel.madura.chat.messagetypes.aidaassessmentstatus

import android.content.Context
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

open class AidaAssessmentStatusMimeType : MimeTypeProtocol {

    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }

    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }

    override fun getType(): String {
        return MIME_TYPE
    }

    /**
     * Every field is read with an opt call, so a missing key gives an empty string or false rather
     * than null. For example, {"aida_status":"x"} leaves subStatus as "" and
     * consultationProfileMismatch false.
     */
    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val payload = AidaAssessmentStatusPayload()
        try {
            payload.status = jsonObject.optString("aida_status")
            payload.subStatus = jsonObject.optString("aida_sub_status")
            payload.escalationTime = jsonObject.optString("escalation_time")
            payload.escalationReason = jsonObject.optString("escalation_reason")
            payload.consultationProfileMismatch = jsonObject.optBoolean("consultation_profile_mismatch")
            Timber.d("AidaAssessmentStatusPayload info: status:-> ${payload.status} subStatus:-> ${payload.subStatus}")
        } catch (ex: JSONException) {
            Timber.d("AidaAssessmentStatusPayload exception: ${ex.message}")
        }
        return payload
    }

    companion object {
        val mimeType: String
            get() = MIME_TYPE
    }
}
