/*
 * Converts private-practice consultation-fee messages to and from JSON under the
 * "application/hd.consultation.pp.fee" type. composeJson serializes the whole payload through Gson
 * and then attaches a fallback via FallbackMimeType. parsePayload reads each key with lenient opt
 * calls, so missing keys yield defaults instead of aborting. composeDisplayJson builds only the
 * two ids and an iOS push block. Both compose methods cast the argument to
 * PvtPracticeConsultationFeePayload.
 */
package com.quadevel.madura.chat.messagetypes.pvtpractice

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

class PvtPracticeConsultationFeeMimeType : MimeTypeProtocol {

    override fun getType(): String {
        return mimeType
    }

    /**
     * The display JSON carries the two ids plus an iOS push block under iosExtraPeldavikIosPn. That
     * block holds aps (alert body and default sound) and extra (the ids again, consultationId as
     * the raw room name and conversationId as room_id).
     */
    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        // The cast sits outside the try, and only JSONException is caught, so passing the wrong
        // payload type propagates a ClassCastException to the caller.
        val consultationFeeNotifPayload = customMimeType as PvtPracticeConsultationFeePayload
        val displayPayload = JSONObject()
        try {
            displayPayload.put("consultation_id", consultationFeeNotifPayload.consultationId)
            displayPayload.put("conversation_id", consultationFeeNotifPayload.conversationId)
            val iosAlert = JSONObject().put(ConstantExtra.iosExtraBody, context?.getString(R.string.ios_notif_referral))
            val iosAps = JSONObject().put(ConstantExtra.iosExtraAlert, iosAlert)
            iosAps.put(ConstantExtra.iosExtraSound, "default")
            // Only aps is wrapped at this point; the extra object is added to this same iosPn once
            // it has been built below.
            val iosPn = JSONObject().put(ConstantExtra.iosExtraAps, iosAps)
            val iosPayload =
                JSONObject()
                    .put("consultation_id", consultationFeeNotifPayload.consultationId)
                    .put("conversation_id", consultationFeeNotifPayload.conversationId)
            val iosExtra =
                JSONObject()
                    .put(ConstantExtra.iosExtrasPayload, iosPayload)
                    .put(ConstantExtra.iosRawRoomName, consultationFeeNotifPayload.consultationId)
                    .put("room_id", consultationFeeNotifPayload.conversationId)
            iosPn.put(ConstantExtra.iosPayload, iosExtra)
            displayPayload.put(ConstantExtra.iosExtraPeldavikIosPn, iosPn)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return displayPayload
    }

    /**
     * Gson writes every non-null field under its SerializedName key and omits nulls by default, so
     * a freshly created payload produces only {"version":"1.0.0"} before the fallback is attached.
     */
    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        customMimeType as PvtPracticeConsultationFeePayload
        var pvtPracticeMimeTypeJson = JSONObject()
        try {
            val feeStatusJson = Gson().toJson(customMimeType, PvtPracticeConsultationFeePayload::class.java)
            // The result is assigned before the fallback step, so if attaching the fallback
            // throws, the caller still gets the Gson-built object rather than an empty one.
            pvtPracticeMimeTypeJson = JSONObject(feeStatusJson)
            FallbackMimeType.attachFallback(pvtPracticeMimeTypeJson, FallbackMimeType.doctorReferralPayloadPlain(context))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return pvtPracticeMimeTypeJson
    }

    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val pvtPracticeConsultationFeePayload = PvtPracticeConsultationFeePayload()
        try {
            // The opt calls return defaults instead of throwing on a missing key: "" for strings,
            // 0 for payment_id and null for consultation_fee. A missing "version" therefore becomes
            // "" and replaces the "1.0.0" default.
            pvtPracticeConsultationFeePayload.version = jsonObject.optString("version")
            pvtPracticeConsultationFeePayload.consultationId = jsonObject.optString("consultation_id")
            pvtPracticeConsultationFeePayload.conversationId = jsonObject.optString("conversation_id")
            pvtPracticeConsultationFeePayload.patientId = jsonObject.optString("patient_id")
            // A missing payment_id becomes 0, not null, so a real id of 0 cannot be told apart
            // from an absent one.
            pvtPracticeConsultationFeePayload.paymentId = jsonObject.optLong("payment_id")
            pvtPracticeConsultationFeePayload.externalId = jsonObject.optString("external_id")
            // optDouble yields NaN for a missing or non-numeric value, and takeIf turns NaN into
            // null. For example, {"consultation_fee": 150} gives 150.0, while an absent key gives
            // null.
            pvtPracticeConsultationFeePayload.consultationFee = jsonObject.optDouble("consultation_fee").takeIf { !it.isNaN() }
            pvtPracticeConsultationFeePayload.consultationFeeStatus = jsonObject.optString("consultation_fee_status")
            return pvtPracticeConsultationFeePayload
        } catch (e: JSONException) {
            Timber.e("Json parsing Error for Consultation Fee: %s", e.message)
            e.printStackTrace()
        }
        return pvtPracticeConsultationFeePayload
    }

    companion object {
        val mimeType: String
            get() = "application/hd.consultation.pp.fee"
    }
}
