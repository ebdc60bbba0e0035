/*
 * Holds the fields of a progress-notes card. The SerializedName annotations set Gson key names,
 * while ProgressNotesMimeType maps its keys by hand instead.
 */
package com.quadevel.madura.chat.messagetypes.progressnotes

import com.google.gson.annotations.SerializedName
import com.quadevel.madura.chat.messagetypes.MimeTypePayload

class ProgressNotesPayload : MimeTypePayload {
    /**
     * Gson reads either "card_sent_at" or "sent_at" into this field but always writes
     * "card_sent_at".
     */
    @SerializedName(value = "card_sent_at", alternate = ["sent_at"])
    var cardSentAt: Long? = null

    @SerializedName("consultation_id")
    var consultationId: String? = null

    @SerializedName("conversation_id")
    var conversationId: String? = null

    @SerializedName("doctor_name")
    var doctorName: String? = null

    @SerializedName("followup_count")
    var followupCount: Int? = null

    @SerializedName("groupId")
    var groupId: String? = null

    @SerializedName("last_consultation")
    var lastConsultation: Long? = null

    @SerializedName("latest_diagnosis")
    var latestDiagnosis: String? = null

    @SerializedName("patient_id")
    var patientId: String? = null

    @SerializedName("version")
    var version: String? = null
}
