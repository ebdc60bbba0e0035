/*
 * Holds one prescription's medicine order, recommendations, type and treatment ids; every field is
 * optional and defaults to null.
 */
package com.quadevel.eprescription.model

import com.quadevel.eprescription.network.model.MedicalRecommendation

data class MCPrescriptionDetail(
    val medicineOrderId: String? = null,
    val medicalRecommendations: List<MedicalRecommendation>? = null,
    val type: String? = null,
    val treatmentId: String? = null,
)
