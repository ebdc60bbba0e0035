/*
 * Gson-serialized model of an assessment response, with the answer rows held in datas under the
 * "data" key.
 */
package com.quadevel.madura.chat.messagetypes.assessment

import com.google.gson.annotations.SerializedName
import com.quadevel.madura.chat.messagetypes.MimeTypePayload

class AssessmentResponsePayload : MimeTypePayload {
    @SerializedName("version")
    var version: String = "1.0.0"

    @SerializedName("consultation_id")
    var consultationId: String? = null

    @SerializedName("conversation_id")
    var conversationId: String? = null

    @SerializedName(KEY_ASSESSMENT_KEY)
    var assessmentKey: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("patient_name")
    var patientName: String? = null

    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("data")
    var datas: List<ResponseData> = emptyList()

    data class ResponseData(
        @SerializedName("key") @JvmField val key: String,
        @SerializedName("value") @JvmField val value: String,
        @SerializedName("point") @JvmField var score: Int?,
        @SerializedName("display_order") @JvmField val order: Int
    )
}
