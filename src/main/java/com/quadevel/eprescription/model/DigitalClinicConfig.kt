/*
 * Models the digital clinic settings, with each field mapped by @SerializedName to a JSON key:
 * filters, specialities, AI rejection reasons, category config and feature flags.
 */
package com.quadevel.eprescription.model

import com.google.gson.annotations.SerializedName
import com.quadevel.h4ccommons.filters.domain.FilterConfigData
import com.quadevel.h4ccommons.filters.domain.FilterConfigData.FilterOptionApi

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor; Gson uses it, so
 * missing keys keep these defaults, though an explicit JSON null still overrides them.
 */
data class DigitalClinicConfig (@SerializedName("consultation_filter_options")val consultationFilters: FilterConfigData? = null,
                                @SerializedName("treatment_status") val treatmentStatus :ArrayList<FilterOptionApi>? = null,
                                @SerializedName("invite_specialities") val inviteSpecialities: DigitalClinicConfigCategoryPersonnel? = null,
                                @SerializedName("async_chat_enabled") val asyncChatEnabled: Boolean? = false,
                                @SerializedName("show_all_recommendations_for_nurse") val showAllRecommendationsForNurse: Boolean? = false,
                                @SerializedName("aida_treatment_rejection_reasons") val aidaInitialTreatmentRejectionConfig: AIFeedbackApi? = null,
                                @SerializedName("category_config") val categoryConfig: DCCategoryConfig? = null,
                                @SerializedName("doctor_notes_enabled") val doctorNotesEnabled: Boolean? = false
)
