/*
 * Gson-serialized model of an assessment request. Each @SerializedName sets the key that
 * composeJson writes, and these match the keys parsePayload reads.
 */
package com.quadevel.madura.chat.messagetypes.assessment

import com.google.gson.annotations.SerializedName
import com.quadevel.madura.chat.messagetypes.MimeTypePayload

class AssessmentRequestPayload : MimeTypePayload {
    /**
     * The "1.0.0" default survives only when a payload is built in code, because parsePayload
     * overwrites it first.
     */
    @SerializedName("version")
    var version: String = "1.0.0"

    @SerializedName("consultation_id")
    var consultationId: String? = null

    @SerializedName("conversation_id")
    var conversationId: String? = null

    @SerializedName("doctor_id")
    var doctorId: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("note")
    var note: String? = null

    /**
     * Null until set. parsePayload stores 0 when updated_at is absent.
     */
    @SerializedName(KEY_UPDATED_AT)
    var updatedAt: Long? = null

    @SerializedName("assessment_url")
    var assessmentUrl: String? = null

    @SerializedName(KEY_ASSESSMENT_KEY)
    var assessmentKey: String? = null
}
