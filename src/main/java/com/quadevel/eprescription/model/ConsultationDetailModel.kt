/*
 * Holds one consultation by id, with its medical recommendations and order items. The flags for a
 * valid prescription and an active medicine order are false by default.
 */
package com.quadevel.eprescription.model

import com.quadevel.eprescription.network.model.MedicalRecommendation

data class ConsultationDetailModel(
    var id: String,
    var medicalRecommendations: List<MedicalRecommendation>,
    var orderItems: List<RequestDetailOrderItem>,
    var isPrescriptionValid: Boolean = false,
    var isActiveMedicineOrder: Boolean = false,
    var medicineOrderId: String? = null,
    var type: String? = null
)
