/*
 * Gson model for a clinical profile response: a nullable list of typed clinical values with
 * display text, plus an update stamp kept as a Long.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.network.model.DisplayText

class MedicalInfo(
    @SerializedName("result")
    val result: List<ClinicalProfile>? = null,

    @SerializedName("updated_at")
    val updatedAt: Long? = null
) {

    /**
     * Each entry holds a raw value and its type; metadata is left untyped, so Gson fills it with
     * generic maps, lists, strings or numbers.
     */
    class ClinicalProfile(
        @SerializedName("value")
        val clinicalValue: String? = null,

        @SerializedName("type")
        val clinicalType: String? = null,

        @SerializedName("display_text")
        val displayText: DisplayText? = null,

        @SerializedName("meta_data")
        val metaData: List<Any>? = null
    )

}
