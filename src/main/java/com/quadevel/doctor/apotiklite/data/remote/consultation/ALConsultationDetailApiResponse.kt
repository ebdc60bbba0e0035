/*
 * Holds the consultation part of the detail response and maps it to the ConsultationDetail domain
 * model, copying the id, patient id and recommendations as they are.
 */
package com.quadevel.doctor.apotiklite.data.remote.consultation

import com.google.gson.annotations.SerializedName
import com.quadevel.doctor.apotiklite.domain.model.ConsultationDetail
import com.quadevel.doctor.apotiklite.domain.model.MedicalRecommendation

/** Consultation detail as apotik lite reads it: its participants and medical recommendations. */
class ALConsultationDetailApiResponse {
    @SerializedName("consultation")
    var consultation: Consultation? = null

    class Consultation {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("patient_id")
        var patientId: String? = null

        @SerializedName("participants")
        var participants: List<ALParticipantApi>? = null

        @SerializedName("medical_recommendations")
        var medicalRecommendations: List<MedicalRecommendation>? = null

        fun toDomainModel(): ConsultationDetail {
            val detail = ConsultationDetail()
            detail.consultationId = id
            detail.patientId = patientId
            // Takes the entity id of the first participant whose type is exactly "patient". If the
            // list is null or no participant matches, this stays null.
            detail.patiendEntityId = participants?.firstOrNull { it.participantType == "patient" }?.entityId
            detail.medicalRecommendationList = medicalRecommendations
            return detail
        }
    }
}
