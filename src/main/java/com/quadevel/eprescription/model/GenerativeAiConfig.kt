/*
 * Holds settings read from JSON: a feature flag, character limits, a summarization wait, an advice
 * field height, a bilingual tag text and supported consultation types. Every parameter has a
 * default, so Kotlin generates a no-arg constructor, which Gson uses, leaving keys absent from the
 * JSON at these defaults.
 */
package com.quadevel.eprescription.model

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.network.model.DisplayText

data class GenerativeAiConfig(
    @SerializedName("feature_flag") val aidaFeatureFlag: Boolean? = true,
    @SerializedName("consultation_brief_character_limit") val consultationBriefCharacterLimit: Int? = 200,
    @SerializedName("advice_character_limit") val adviceCharacterLimit: Int? = 2048,
    @SerializedName("symptom_character_limit") val symptomCharacterLimit: Int? = 2048,
    @SerializedName("maximum_summarization_waiting_duration") val waitingDuration: Int? = 60,
    @SerializedName("advice_textfield_height") val adviceTextFieldHeight: Int? = 120,
    @SerializedName("assisted_by_aida_tag") val assistedByAidaTag: DisplayText = DisplayText("ASSISTED BY AIDA", "DIBANTU OLEH AIDA"),
    @SerializedName("supported_consultation_types") val supportedConsultationTypes: List<String>? = listOf("online")
)
