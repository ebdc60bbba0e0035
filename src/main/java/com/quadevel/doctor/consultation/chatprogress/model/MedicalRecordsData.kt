/*
 * Gson fills one medical record from the JSON keys record_type, created_at and record_data.
 * createdAt defaults to 0, and recordData stays untyped.
 */
package com.quadevel.doctor.consultation.chatprogress.model

import com.google.gson.annotations.SerializedName

data class MedicalRecordsData(
    @SerializedName("record_type")
    var recordType: String? = null,
    @SerializedName("created_at")
    var createdAt: Long? = 0,
    @SerializedName("record_data")
    var recordData: Any? = null
)
