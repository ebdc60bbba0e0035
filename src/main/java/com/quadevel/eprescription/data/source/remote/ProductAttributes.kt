/*
 * Holds one product's descriptive and prescribing details as nullable text fields, plus an
 * optional flag saying whether a prescription is required.
 */
package com.quadevel.eprescription.data.source.remote

data class ProductAttributes(
    val prescription_required: Boolean?,
    val composition: String?,
    val segmentation: String?,
    val selling_unit: String?,
    val dosage_form: String?,
    val dosage: String?,
    val how_to_use: String?,
    val packaging: String?,
    val warning: String?,
    val general_indication: String?,
    val side_effects: String?,
    val drugs_interaction: String?,
    val description: String?,
    val usageRecommendation: String?,
    val digitalClinicSubCategoryName: String?,
    val contraindication: String?,
    val dosage_rx: String
)
