/*
 * Patient flags from Aida: pregnancy, allergy, breastfeeding, symptoms, whether all medicines are
 * safe, and which are prescribable. symptoms has no annotation, so Gson keys it by the property
 * name.
 */
package com.quadevel.eprescription.network.model

import com.google.gson.annotations.SerializedName

data class AidaSummary(
    @SerializedName("is_pregnant")
    private var isPregnant: Boolean,
    @SerializedName("is_allergic")
    private var isAllergic: Boolean,
    @SerializedName("is_breastfeeding")
    private var isBreastfeeding: Boolean,
    private var symptoms: String,
    @SerializedName("all_meds_safe")
    private var allMedsSafe: Boolean,
    @SerializedName("prescribable_meds")
    private var prescribableMeds: String
)
