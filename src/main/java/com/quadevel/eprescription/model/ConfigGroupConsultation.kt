/*
 * Holds the flag for grouping consultations, which is off by default, and the names of the
 * consultation types that are supported.
 */
package com.quadevel.eprescription.model

import com.google.gson.annotations.SerializedName

data class ConfigGroupConsultation(
    @SerializedName("grouping_consultations_feature_flag")
    var groupingConsultationsFeatureFlag: Boolean = false,

    @SerializedName("supported_consultation_types")
    var supportedConsultationTypes: List<String>
)
