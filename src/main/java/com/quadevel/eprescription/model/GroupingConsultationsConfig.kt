/*
 * Grouping settings whose snake_case field names double as the JSON keys.
 */
package com.quadevel.eprescription.model

data class GroupingConsultationsConfig(
    private var excluded_specialities: List<String>,
    private var grouping_consultations_feature_flag: Boolean,
    private var supported_consultation_types: List<String>
)
