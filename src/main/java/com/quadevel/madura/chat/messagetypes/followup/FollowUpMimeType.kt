/*
 * Converts follow-up messages between FollowUpPayload and the JSON the chat layer sends and
 * stores. composeJson produces the full Gson serialization with a fallback attached.
 * composeDisplayJson produces a smaller object with the two ids plus a nested iOS push block.
 * parsePayload rebuilds a payload field by field. Every method catches JSONException and returns
 * what it had built so far, so callers can get partial or empty objects instead of an error.
 */
package com.quadevel.madura.chat.messagetypes.followup

import android.content.Context
import com.google.gson.Gson
import com.quadevel.madura.chat.messagetypes.ConstantExtra
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import com.quadevel.madura.chat.messagetypes.fallback.FallbackMimeType
import com.quadevel.qchat.R
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

const val MIME_TYPE = "application/hd.consultation.doctor.followup"

open class FollowUpMimeType : MimeTypeProtocol {

    companion object {
        /**
         * Exposes the same constant that getType returns, so the type can be checked without an
         * instance.
         */
        val mimeType: String
            get() = MIME_TYPE
    }

    override fun getType(): String =
        MIME_TYPE

    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        // The cast is outside the try, so any other payload type throws ClassCastException to the
        // caller.
        val followUpPayload = customMimeType as FollowUpPayload
        val payload = JSONObject()
        try {
            payload.put("consultation_id", followUpPayload.consultationId)
            payload.put("conversation_id", followUpPayload.conversationId)

            // iOS push payload
            val iosExtras =
                JSONObject().put(
                    ConstantExtra.iosExtraAps,
                    JSONObject().put(ConstantExtra.iosExtraAlert,
                        JSONObject().put(ConstantExtra.iosExtraBody, context?.getString(R.string.ios_notif_follow_up)))
                        .put(ConstantExtra.iosExtraSound, "default"))
                    .put(
                        ConstantExtra.iosPayload, JSONObject()
                            .put(ConstantExtra.iosExtrasPayload, JSONObject()
                                .put("consultation_id", followUpPayload.consultationId)
                                .put("conversation_id", followUpPayload.conversationId))
                            .put(ConstantExtra.iosRawRoomName, followUpPayload.consultationId)
                            .put("room_id", followUpPayload.conversationId)
                    )
            // With a null context the alert body is null, which org.json treats as removing that
            // key, so the alert then carries only the sound.
            payload.put(ConstantExtra.iosExtraPeldavikIosPn, iosExtras)

        } catch (e: JSONException) {
            Timber.d("FollowUpMimeType exception: ${e.message}")
        }
        return payload
    }

    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        val followUpPayload = customMimeType as FollowUpPayload
        var payload = JSONObject()
        try {
            val gson = Gson()
            val json = gson.toJson(followUpPayload, FollowUpPayload::class.java)
            payload = JSONObject(json)
            // Runs after the Gson round trip, so the fallback sits beside the serialized fields;
            // if the conversion throws, the empty object is returned without a fallback.
            FallbackMimeType.attachFallback(payload, FallbackMimeType.doctorReferralPayloadWithAction(context))
        } catch (e: JSONException) {
            Timber.d("FollowUpMimeType exception: ${e.message}")
        }
        return payload
    }

    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val payload = FollowUpPayload()
        try {
            // optString yields an empty string when the key is absent, overwriting the 1.0.0
            // default.
            payload.version = jsonObject.optString("version")
            // getString throws on a missing key, and the catch then leaves this and every later
            // field at its default; for example, a missing conversation_id keeps version and
            // consultationId, but period stays null and createdAt stays 0.
            payload.consultationId = jsonObject.getString("consultation_id")
            payload.conversationId = jsonObject.getString("conversation_id")
            // parse period
            val jsonObjectPeriod = JSONObject(jsonObject.getString("period"))
            payload.period = FollowUpPayload.Period(
                jsonObjectPeriod.optInt("value"),
                jsonObjectPeriod.optString("unit")
            )
            payload.doctorId = jsonObject.optString("doctor_id")
            payload.notes = jsonObject.optString("notes")
            payload.createdAt = jsonObject.getLong("consultation_created_at")

        } catch (e: JSONException) {
            Timber.e(e, "Json parsing Error for FollowUp: ${e.message}")
        }
        return payload
    }
}
