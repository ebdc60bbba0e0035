/*
 * Converts between progress-notes chat payloads and JSON under the
 * "application/hd.consultation.recap" type. composeJson writes the payload's fields as flat
 * snake_case keys, and parsePayload reads them back into a fresh ProgressNotesPayload.
 * composeDisplayJson builds a smaller object holding only the two ids plus an iOS push block. Both
 * compose methods cast the incoming MimeTypePayload to ProgressNotesPayload before the try, so any
 * other payload type throws ClassCastException to the caller. JSON errors are printed, and
 * whatever was built so far is returned.
 */
package com.quadevel.madura.chat.messagetypes.progressnotes

import android.content.Context

import com.quadevel.madura.chat.messagetypes.ConstantExtra
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import com.quadevel.qchat.R

import misc.GeneratedAliasExcludeFromTestCoverage

import org.json.JSONException
import org.json.JSONObject

open class ProgressNotesMimeType : MimeTypeProtocol {
    override fun getType(): String {
        return mimeType
    }

    @GeneratedAliasExcludeFromTestCoverage
    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        customMimeType as ProgressNotesPayload
        val composedJson: JSONObject = JSONObject()
        try {
            // The two ids and the iOS push block go into the display JSON.
            composedJson.put("consultation_id", customMimeType.consultationId)
            composedJson.put("conversation_id", customMimeType.conversationId)

            // The iOS notification parts below are attached under iosExtraPeldavikIosPn
            val iosNotif = JSONObject()
                .put(ConstantExtra.iosExtraBody, context?.getString(R.string.ios_notif_progress_notes))
            val iosAps = JSONObject()
                .put(ConstantExtra.iosExtraAlert, iosNotif)
                .put(ConstantExtra.iosExtraSound, "default")

            val iosExtraPayload = JSONObject()
            iosExtraPayload.put("consultation_id", customMimeType.consultationId)
            iosExtraPayload.put("conversation_id", customMimeType.conversationId)

            val iosExtraExtra = JSONObject()
            iosExtraExtra.put(ConstantExtra.iosExtrasPayload, iosExtraPayload)
            iosExtraExtra.put(ConstantExtra.iosRawRoomName, customMimeType.consultationId)
            iosExtraExtra.put("room_id", customMimeType.conversationId)
            composedJson.put(ConstantExtra.iosExtraPeldavikIosPn, JSONObject()
                .put(ConstantExtra.iosExtraAps, iosAps)
                .put(ConstantExtra.iosPayload, iosExtraExtra))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return composedJson
    }

    /**
     * Nine keys are written, including version. org.json removes any key whose value is null, so
     * unset fields are absent from the result rather than written as JSON null.
     */
    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        customMimeType as ProgressNotesPayload
        val composedJson: JSONObject = JSONObject()
        try {
            composedJson.put("card_sent_at", customMimeType.cardSentAt)
            composedJson.put("consultation_id", customMimeType.consultationId)
            composedJson.put("conversation_id", customMimeType.conversationId)
            composedJson.put("doctor_name", customMimeType.doctorName)
            composedJson.put("followup_count", customMimeType.followupCount)
            composedJson.put("group_id", customMimeType.groupId)
            composedJson.put("last_consultation", customMimeType.lastConsultation)
            composedJson.put("latest_diagnosis", customMimeType.latestDiagnosis)
            composedJson.put("version", customMimeType.version)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return composedJson
    }

    /**
     * getString, getLong and getInt throw when a key is missing, so the first absent key stops
     * parsing. Fields assigned before it keep their values and the rest stay null. For example,
     * JSON lacking "doctor_name" yields a payload with the ids, group, diagnosis and
     * lastConsultation set, but with doctorName, followupCount and cardSentAt null. "version" is
     * never read here.
     */
    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val progressNotesPayload = ProgressNotesPayload()
        try {
            progressNotesPayload.consultationId = jsonObject.getString("consultation_id")
            progressNotesPayload.conversationId = jsonObject.getString("conversation_id")
            progressNotesPayload.groupId = jsonObject.getString("group_id")
            progressNotesPayload.latestDiagnosis = jsonObject.getString("latest_diagnosis")
            progressNotesPayload.lastConsultation = jsonObject.getLong("last_consultation")
            progressNotesPayload.doctorName = jsonObject.getString("doctor_name")
            progressNotesPayload.followupCount = jsonObject.getInt("followup_count")
            progressNotesPayload.cardSentAt = jsonObject.getLong("card_sent_at")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return progressNotesPayload
    }

    companion object {

        /**
         * Custom getter returning the constant type string that getType reports for every
         * instance.
         */
        val mimeType: String
            get() = "application/hd.consultation.recap"
    }
}
