/*
 * Gson model holding fallback symptom text and diagnosis codes.
 */
package com.quadevel.eprescription.model

import com.google.gson.annotations.SerializedName

/**
 * Each parameter has a default, so a no-argument instance is a complete fallback.
 */
data class MiniConsultationFallbackDiagnosisConfig(
    @SerializedName("symptom_text")
    val symptomText: String? = "konsultasi obat",
    @SerializedName("diagnosis_code")
    val diagnosisCode: String? = "Z71",
    @SerializedName("diagnosis_code_backend")
    val diagnosisCodeBackend: String? = "f3d650dd-a1d2-4ab3-970a-c7e71dd06080"
)
