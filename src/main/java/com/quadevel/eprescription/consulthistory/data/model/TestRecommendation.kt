/*
 * Immutable value holder for one test recommendation; as a data class it gets equals, hashCode,
 * copy and toString over all eight properties.
 */
package com.quadevel.eprescription.consulthistory.data.model

data class TestRecommendation(
    val created_at: Long,
    val medical_procedure_details_en: String,
    val medical_procedure_details_id: String,
    val medical_procedure_name_en: String,
    val medical_procedure_name_id: String,
    val medical_procedure_slug: String,
    val revise_version: Int,
    val thumbnail_url: String
)
