/*
 * Holds a private-practice consultation-fee message. PvtPracticeConsultationFeeMimeType serializes
 * it with Gson using these SerializedName keys and fills it back field by field.
 */
package com.quadevel.madura.chat.messagetypes.pvtpractice

import com.google.gson.annotations.SerializedName
import com.quadevel.madura.chat.messagetypes.MimeTypePayload

class PvtPracticeConsultationFeePayload : MimeTypePayload {
    @SerializedName("version")
    var version: String = "1.0.0"

    @SerializedName("consultation_id")
    var consultationId: String? = null

    @SerializedName("conversation_id")
    var conversationId: String? = null

    @SerializedName("patient_id")
    var patientId: String? = null

    @SerializedName("payment_id")
    var paymentId: Long? = null

    @SerializedName("external_id")
    var externalId: String? = null

    @SerializedName("consultation_fee")
    var consultationFee: Double? = null

    @SerializedName("consultation_fee_status")
    var consultationFeeStatus: String? = null
}
