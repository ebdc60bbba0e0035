package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

/**
 * This class maps the data for symptoms, allergy, pregnancy
 * and breastfeeding status and prescribable medicines
 *
 * @property isPregnant boolean value
 * @property isAllergic boolean value
 * @property isBreastfeeding boolean value
 * @property symptoms to hold the symptoms data as string
 * @property allMedsSafe boolean value
 * @property prescribableMeds to hold the prescribableMeds data as string
 */
data class AidaSummary(
    @SerializedName("is_pregnant") val isPregnant: Boolean,
    @SerializedName("is_allergic") val isAllergic: Boolean,
    @SerializedName("is_breastfeeding") val isBreastfeeding: Boolean,
    @SerializedName("symptoms") val symptoms: String,
    @SerializedName("all_meds_safe") val allMedsSafe: Boolean,
    @SerializedName("prescribable_meds") val prescribableMeds: String,
)
