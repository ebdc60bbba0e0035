/*
 * Holds one patient screening record read from JSON with Gson: pregnancy, allergy and
 * breastfeeding flags, symptom text, a medication-safety flag, prescribable medicines, age, gender
 * and weight.
 */
package com.quadevel.doctor.consultation.summary.data

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin adds a no-argument constructor that Gson can use, and
 * keys missing from the JSON keep these defaults. An explicit JSON null still gives null, so
 * callers must handle null. The symptoms key matches its property name.
 */
data class AidaSummary(
        @SerializedName("is_pregnant")
        val isPregnant: Boolean? = false,
        @SerializedName("is_allergic")
        val isAllergic : Boolean? = false,
        @SerializedName("is_breastfeeding")
        val isBreastfeeding : Boolean? = false,
        val symptoms : String? = null,
        @SerializedName("all_meds_safe")
        val allMedsSafe : Boolean? = false,
        @SerializedName("prescribable_meds")
        val prescribableMeds : String? = "",
        @SerializedName("age")
        val age : Int? = null,
        @SerializedName("gender")
        val gender : String? = null,
        @SerializedName("weight")
        val weight : Float? = null
)
