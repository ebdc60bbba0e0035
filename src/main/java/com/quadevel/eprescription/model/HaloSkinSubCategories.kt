/*
 * Maps each fixed sub-category key of the JSON object to its own nullable display-name field.
 */
package com.quadevel.eprescription.model

import com.google.gson.annotations.SerializedName

/**
 * Only these seven keys are read; others are ignored and missing ones stay null.
 */
data class HaloSkinSubCategories(
    @SerializedName("acne")
    val acne: SubCategoryDisplayName? = null,
    @SerializedName("acne_recovery")
    val acneRecovery: SubCategoryDisplayName? = null,
    @SerializedName("glow")
    val glow: SubCategoryDisplayName? = null,
    @SerializedName("moms_safe")
    val momsSafe: SubCategoryDisplayName? = null,
    @SerializedName("anti_aging")
    val antiAging: SubCategoryDisplayName? = null,
    @SerializedName("bright_folds")
    val brightFolds: SubCategoryDisplayName? = null,
    @SerializedName("chicken_skin")
    val chickenSkin: SubCategoryDisplayName? = null
)
