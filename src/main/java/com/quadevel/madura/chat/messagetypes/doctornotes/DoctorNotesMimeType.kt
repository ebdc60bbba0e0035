/*
 * Converts doctor-notes chat messages between DoctorNotesPayload and JSON. parsePayload always
 * reads the notes, consultation id and profile flag, but reads the other clinical fields only from
 * version 2.1.0 messages. composeJson writes every note field, while composeDisplayJson writes the
 * two ids plus a nested iOS push block built from ConstantExtra keys. Both compose methods cast
 * their argument to DoctorNotesPayload, so another payload type throws ClassCastException.
 */
package com.quadevel.madura.chat.messagetypes.doctornotes

import android.content.Context
import com.quadevel.madura.chat.messagetypes.ConstantExtra
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import com.quadevel.qchat.R
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

internal open class DoctorNotesMimeType constructor() : MimeTypeProtocol {

    /**
     * Gives the same type string as getType without an instance, so the two literals must stay
     * identical.
     */
    companion object {
        val mimeType: String
            get() = "application/hd.consultation.dn"
    }

    override fun getType(): String =
        "application/hd.consultation.dn"

    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        val payload = customMimeType as DoctorNotesPayload
        val json = JSONObject()
        try {
            json.put("consultation_id", payload.consultationId)
            json.put("conversation_id", payload.conversationId)
            // With a null context, run is skipped and the value is null; Android's JSONObject.put
            // then removes the key, so the alert has no body.
            val pnBody = JSONObject().put(ConstantExtra.iosExtraBody,context?.run {  getString(R.string.ios_notif_doctor_notes) })
            val pnAps = JSONObject().put(ConstantExtra.iosExtraAlert, pnBody)
            pnAps.put(ConstantExtra.iosExtraSound, "default")
            // The resulting shape is iosExtraPeldavikIosPn holding iosExtraAps (alert and sound)
            // and iosPayload, which is added last and holds the ids and clinical fields.
            val pnObject = JSONObject().put(ConstantExtra.iosExtraAps, pnAps)
            val pnPayloadForiOS = JSONObject()
            pnPayloadForiOS.put("consultation_id", payload.consultationId)
            pnPayloadForiOS.put("conversation_id", payload.conversationId)
            val pnPayload = JSONObject()
            pnPayload.put(ConstantExtra.iosExtrasPayload, pnPayloadForiOS)
            // The raw room name takes the consultation id, while room_id takes the conversation
            // id.
            pnPayload.put(ConstantExtra.iosRawRoomName, payload.consultationId)
            pnPayload.put("room_id", payload.conversationId)
            // Here and in composeJson, a null field leaves its key out rather than writing a JSON
            // null, because put with a null value removes the mapping.
            pnPayload.put("primary_diagnostic_code", payload.primaryDiagnosis)
            pnPayload.put("secondary_diagnostic_code", payload.secondaryDiagnosis)
            pnPayload.put("isProfileSelectedCorrect", payload.isProfileSelectedCorrect)
            pnPayload.put("summary", payload.aidaConsultationBrief)
            // image_urls and document_id are copied as the payload's plain strings, not as JSON
            // arrays.
            pnPayload.put("image_urls", payload.imageUrls)
            pnPayload.put("document_id", payload.documentIds)
            pnObject.put(ConstantExtra.iosPayload, pnPayload)
            json.put(ConstantExtra.iosExtraPeldavikIosPn, pnObject)

        } catch (e: JSONException) {
            Timber.e("DoctorNotesMimeType exception: ${e.message}")
        }
        return json
    }

    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        val payload = customMimeType as DoctorNotesPayload
        val json = JSONObject()
        try {
            json.put("notes", payload.doctorNotes)
            json.put("consultation_id", payload.consultationId)
            json.put("version", payload.version)
            json.put("symptoms", payload.symptoms)
            json.put("possible_diagnosis", payload.possibleDiagnosis)
            json.put("advice", payload.advice)
            json.put("primary_diagnostic_code", payload.primaryDiagnosis)
            json.put("secondary_diagnostic_code", payload.secondaryDiagnosis)
            json.put("isProfileSelectedCorrect", payload.isProfileSelectedCorrect)
            json.put("summary", payload.aidaConsultationBrief)
            // reviseVersion is an Int, so revise_version is always written, as 0 unless set
            // otherwise.
            json.put("revise_version", payload.reviseVersion)
            json.put("image_urls", payload.imageUrls)
            json.put("document_id", payload.documentIds)
        } catch (e: JSONException) {
            Timber.e("DoctorNotesMimeType exception: ${e.message}")
        }
        return json
    }

    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val payload = DoctorNotesPayload()

        try {
            payload.doctorNotes = jsonObject.optString("notes")
            payload.consultationId = jsonObject.optString("consultation_id")
            // optBoolean yields false when the key is missing or not a boolean, so the flag is
            // never null after parsing.
            payload.isProfileSelectedCorrect = jsonObject.optBoolean("isProfileSelectedCorrect")
            val version = jsonObject.optString("version")
            Timber.e("payload version - $version")
            // Only version 2.1.0 payloads carry the extended fields.
            if (version != null && version.equals("2.1.0", ignoreCase = true)) {
                // Any other value, including a missing version that optString returns as "",
                // leaves version and every extended field at its default. For example, "2.0.0"
                // gives reviseVersion 0 and null symptoms.
                payload.version = version
                payload.symptoms = jsonObject.optString("symptoms")
                payload.possibleDiagnosis = jsonObject.optString("possible_diagnosis")
                payload.advice = jsonObject.optString("advice")
                // optJSONObject and optJSONArray give null when the key is absent or holds another
                // type.
                payload.primaryDiagnosis = jsonObject.optJSONObject("primary_diagnostic_code")
                payload.secondaryDiagnosis = jsonObject.optJSONArray("secondary_diagnostic_code")
                payload.reviseVersion = jsonObject.optInt("revise_version", 0)
                payload.aidaConsultationBrief = jsonObject.optString("summary","")
                // The null fallback keeps peldavikId null when absent, unlike the "" the other
                // optString calls give.
                payload.peldavikId = jsonObject.optString("peldavik_id",null)
            }
        } catch (e: JSONException) {
            // The payload is returned even after an error, with whatever fields were set before
            // it.
            Timber.e("DoctorNotesMimeType exception: ${e.message}")
        }
        return payload
    }

}
