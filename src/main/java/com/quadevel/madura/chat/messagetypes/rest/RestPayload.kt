/*
 * Holds the fields of a rest recommendation message. The SerializedName keys match the ones
 * RestMimeType.parsePayload reads, so the JSON Gson writes in composeJson uses the same keys the
 * parser expects.
 */
package com.quadevel.madura.chat.messagetypes.rest

import com.google.gson.annotations.SerializedName
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import kotlin.jvm.JvmField

class RestPayload : MimeTypePayload {
    /**
     * Defaults to "1.0.0" for new payloads; parsePayload overwrites it with the received value or
     * an empty string.
     */
    @SerializedName("version")
    var version: String = "1.0.0"

    @SerializedName("primary_diagnostic_code")
    var diagnosis: DiagnosisCode? = null

    @SerializedName("consultation_id")
    var consultationId: String? = null

    @SerializedName("conversation_id")
    var conversationId: String? = null

    @SerializedName("patient_name")
    var patientName: String? = null

    /**
     * start_date and end_date are Long values and no_rest_days is an Int; all three stay 0 until
     * set.
     */
    @SerializedName("start_date")
    var startDate: Long = 0

    @SerializedName("no_rest_days")
    var numberOfDays: Int = 0

    @SerializedName("end_date")
    var endDate: Long = 0

    @SerializedName("start_date_local")
    var startDateLocal: String? = null

    @SerializedName("end_date_local")
    var endDateLocal: String? = null

    @SerializedName("revise_version")
    var reviseVersion: Int = 0

    /**
     * parsePayload sets this to an empty string when absent, while a new payload keeps null.
     */
    @SerializedName("revise_reason")
    var reviseReason: String? = null

    /**
     * JvmField exposes each value as a plain public field; the JSON keys come from SerializedName,
     * not from the Kotlin names.
     */
    data class DiagnosisCode(@SerializedName("code") @JvmField val code: String,
                             @SerializedName("status") @JvmField val status: String,
                             @SerializedName("diagnosisCodeAttribute") @JvmField val attributes: List<DiagnosisAttributes>,
                             @SerializedName("keywords") @JvmField val keywordswords: List<String>,
                             @SerializedName("externalId") @JvmField val external_id: String)

    data class DiagnosisAttributes(@SerializedName("attributeKey") @JvmField val key: String,
                                   @SerializedName("attributeValue") @JvmField val value: String,
                                   @SerializedName("language") @JvmField val language: String)
}
