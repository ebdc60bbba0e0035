/*
 * Plugs the prescription message type into the chat's mime-type protocol. getType names the type,
 * the two compose methods turn a PrescriptionPayload into outgoing JSON, and parsePayload turns
 * received JSON back into a payload through ChatPrescriptionDetail.fromJson. Both compose methods
 * return an empty object when the detail is null. On a JSONException they log it and return
 * whatever was built so far.
 */
package com.quadevel.madura.chat.messagetypes.prescription

import android.content.Context
import com.quadevel.madura.chat.messagetypes.ConstantExtra
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import com.quadevel.qchat.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

const val MIME_TYPE = "application/hd.consultation.epres"

open class PrescriptionMimeType : MimeTypeProtocol {
    override fun getType(): String =
        MIME_TYPE

    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        // Callers must pass a PrescriptionPayload; any other MimeTypePayload makes this cast throw
        // ClassCastException, which the JSONException catch below does not cover.
        val prescriptionPayload = customMimeType as PrescriptionPayload
        val jsonPayload = JSONObject()
        try {
            prescriptionPayload.chatPrescriptionDetail?.also {
                jsonPayload.put("version", it.version)
                // peldavik_id, is_renewal, renewal_notes and prev_epres_product are not written.
                // After parsePayload, those fields come back as their defaults.
                jsonPayload.put("consultation_id", it.consultationId)
                jsonPayload.put("conversation_id", it.conversationId)
                jsonPayload.put("contains_all_non_timor", it.containsAllNonTimor)
                jsonPayload.put("has_benefit", it.hasBenefit)
                jsonPayload.put("revise_version", it.reviseVersion)
                jsonPayload.put("revise_reason", it.reviseReason)
                // The array is written even when the list is null, so after parsePayload a detail
                // that had no products comes back with an empty list rather than null.
                val productArray = JSONArray()
                it.chatPrescriptionInfoList?.forEach { prescriptionInfo ->
                    productArray.put(prescriptionInfo.toJson())
                }
                jsonPayload.put("epres_products", productArray)
            }
        } catch (e: JSONException) {
            Timber.d("PrescriptionMimeType exception: ${e.message}")
        }
        return jsonPayload
    }

    /**
     * Builds a smaller object holding the two ids and a nested notification block under
     * ConstantExtra keys. The block has an alert body from a string resource, a sound, and a
     * payload that repeats both ids, with the consultation id as room name and the conversation id
     * as room_id.
     */
    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        val prescriptionPayload = customMimeType as PrescriptionPayload
        val jsonPayload = JSONObject()
        try {
            prescriptionPayload.chatPrescriptionDetail?.also {
                jsonPayload.put("consultation_id", it.consultationId)
                jsonPayload.put("conversation_id", it.conversationId)
                val jsonBody = JSONObject().apply {
                    // With a null context the body value is null.
                    put(ConstantExtra.IOS_EXTRA_BODY, context?.getString(R.string.ios_notif_medical_recommendation))
                }
                val jsonIosAlert = JSONObject().apply {
                    put(ConstantExtra.IOS_EXTRA_ALERT, jsonBody)
                    put(ConstantExtra.IOS_EXTRA_SOUND, "default")
                }
                val jsonIos = JSONObject().apply {
                    put(ConstantExtra.IOS_EXTRA_APS, jsonIosAlert)
                }
                val jsonIosPayLoad = JSONObject().apply {
                    put(ConstantExtra.IOS_EXTRAS_PAYLOAD, JSONObject().apply {
                        put("consultation_id", it.consultationId)
                        put("conversation_id", it.conversationId)
                    })
                    put(ConstantExtra.IOS_RAW_ROOM_NAME, it.consultationId)
                    put("room_id", it.conversationId)
                }
                jsonIos.put(ConstantExtra.IOS_PAYLOAD, jsonIosPayLoad)
                jsonPayload.put(ConstantExtra.IOS_EXTRA_PELDAVIK_IOS_PN, jsonIos)
            }
        } catch (e: JSONException) {
            Timber.d("PrescriptionMimeType exception: ${e.message}")
        }
        return jsonPayload
    }

    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val prescriptionPayLoad = PrescriptionPayload()
        // The returned payload is never null, but its detail is null when either id is missing
        // from the JSON.
        prescriptionPayLoad.chatPrescriptionDetail = ChatPrescriptionDetail.fromJson(jsonObject)
        return prescriptionPayLoad
    }

    companion object {
        /**
         * Gives the same string as getType without needing an instance.
         */
        val mimeType: String
            get() = MIME_TYPE
    }
}
