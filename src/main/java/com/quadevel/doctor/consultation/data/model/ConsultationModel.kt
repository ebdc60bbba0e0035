package com.quadevel.doctor.consultation.data.model

import com.quadevel.eprescription.network.model.MedicalRecommendation
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationOrderItem

/**
 * Only orderItem is mutable, so it can be filled in after the model is built.
 */
data class ConsultationModel(
        val id: String,
        val medicalRecommendations: List<MedicalRecommendation>? = null,
        val isPrescriptionValid: Boolean = false,
        val isActiveMedicineOrder: Boolean = false,
        val medicineOrderId: String? =null,
        var orderItem :List<MiniConsultationOrderItem>? =null
) {
    /** A mini consultation is booked with a medicine order, so its detail carries order items. */
    val isMiniConsultationBooking: Boolean
        get() = !orderItem.isNullOrEmpty()
}
