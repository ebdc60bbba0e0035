/*
 * Maps assessment request chat messages between AssessmentRequestPayload and JSON. parsePayload
 * reads an incoming object field by field. composeJson serializes a payload with Gson and then
 * passes it to FallbackMimeType.attachFallback. composeDisplayJson builds a separate object
 * holding the two ids and a nested notification block keyed by ConstantExtra names. Both compose
 * methods first cast their argument to AssessmentRequestPayload, so any other payload type throws
 * ClassCastException.
 */
package com.quadevel.madura.chat.messagetypes.assessment

import android.content.Context
import com.google.gson.Gson
import com.quadevel.madura.R
import com.quadevel.madura.chat.messagetypes.ConstantExtra
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import com.quadevel.madura.chat.messagetypes.fallback.FallbackMimeType
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

open class AssessmentRequestMimeType : MimeTypeProtocol {

    override fun composeDisplayJson(
        customMimeType: MimeTypePayload,
        context: Context?
    ): JSONObject {
        customMimeType as AssessmentRequestPayload
        val json = JSONObject()
        try {
            json.put("consultation_id", customMimeType.consultationId)
            json.put("conversation_id", customMimeType.conversationId)
            // With a null context the body text is null, and org.json's put removes a key whose
            // value is null, so the alert object then has no body entry. Null ids are left out of
            // every object below in the same way.
            val iosExtraBody = JSONObject().put(ConstantExtra.IOS_EXTRA_BODY, context?.getString(R.string.ios_notif_assessment))
            val iosExtraAps = JSONObject().put(ConstantExtra.IOS_EXTRA_ALERT, iosExtraBody)
            iosExtraAps.put(ConstantExtra.IOS_EXTRA_SOUND, "default")
            // Layout under IOS_EXTRA_PELDAVIK_IOS_PN: IOS_EXTRA_APS holds the alert and the sound.
            // IOS_PAYLOAD holds the ids again, with consultationId also stored as
            // IOS_RAW_ROOM_NAME and conversationId as room_id.
            val iosExtrasPeldavikIosPn = JSONObject().put(ConstantExtra.IOS_EXTRA_APS, iosExtraAps)
            val iosExtrasPayload = JSONObject()
            iosExtrasPayload.put("consultation_id", customMimeType.consultationId)
            iosExtrasPayload.put("conversation_id", customMimeType.conversationId)
            val iosPayload = JSONObject()
            iosPayload.put(ConstantExtra.IOS_EXTRAS_PAYLOAD, iosExtrasPayload)
            iosPayload.put(ConstantExtra.IOS_RAW_ROOM_NAME, customMimeType.consultationId)
            iosPayload.put("room_id", customMimeType.conversationId)
            iosExtrasPeldavikIosPn.put(ConstantExtra.IOS_PAYLOAD, iosPayload)
            json.put(ConstantExtra.IOS_EXTRA_PELDAVIK_IOS_PN, iosExtrasPeldavikIosPn)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }

    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        customMimeType as AssessmentRequestPayload
        var json = JSONObject()
        try {
            // Gson takes key names from the @SerializedName annotations and by default leaves out
            // null fields, so an unset note produces no note key.
            json = JSONObject(Gson().toJson(customMimeType, AssessmentRequestPayload::class.java))
            FallbackMimeType.attachFallback(
                json,
                FallbackMimeType.unsupportedPayload()
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }

    override fun getType(): String {
        return "application/hd.consultation.assessment.request"
    }

    /**
     * Keys read with getString are required, and a missing one throws JSONException, which is
     * caught. For example, if "title" is missing, version through doctorId are set and title
     * onward stay null. optString turns a missing version into an empty string, replacing the
     * "1.0.0" default.
     */
    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val assessmentRequestPayload = AssessmentRequestPayload()
        try {
            assessmentRequestPayload.version = jsonObject.optString("version")
            assessmentRequestPayload.consultationId = jsonObject.getString("consultation_id")
            assessmentRequestPayload.conversationId = jsonObject.optString("conversation_id")
            assessmentRequestPayload.doctorId = jsonObject.optString("doctor_id")
            assessmentRequestPayload.title = jsonObject.getString("title")
            assessmentRequestPayload.description = jsonObject.getString("description")
            assessmentRequestPayload.icon = jsonObject.getString("icon")
            assessmentRequestPayload.note = jsonObject.optString("note")
            assessmentRequestPayload.updatedAt = jsonObject.optLong(KEY_UPDATED_AT)
            assessmentRequestPayload.assessmentUrl = jsonObject.optString("assessment_url")
            assessmentRequestPayload.assessmentKey = jsonObject.getString(KEY_ASSESSMENT_KEY)
        } catch (ex: JSONException) {
            Timber.e("Json parsing Error for FollowUp:->${ex.message}")
            ex.printStackTrace()
        }
        return assessmentRequestPayload
    }
    companion object {
        val mimeType: String
            get() = "application/hd.consultation.assessment.request"
    }
}
