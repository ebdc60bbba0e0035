/*
 * Holds one medicine template parsed by Gson from JSON, with its id, type, display order, name and
 * grouped medicines, each null when absent.
 */
package com.quadevel.eprescription.network.model

import com.google.gson.annotations.SerializedName

data class MedicineTemplateConfiguration(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("display_order")
    val displayOrder: Int? = null,
    @SerializedName("name")
    val name: NameApi? = null,
    @SerializedName("medicines")
    val medicines: List<MedicalRecommendation>? = null
) {
    /**
     * The JSON key "default" fills en.
     */
    data class NameApi(
        @SerializedName("default") var en: String,
        @SerializedName("id") var id: String
    )
}
