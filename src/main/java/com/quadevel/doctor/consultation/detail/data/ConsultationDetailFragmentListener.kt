package com.quadevel.doctor.consultation.detail.data

import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail

/**
 * Communication mechanism between a host and the consultation detail fragment.
 */
interface ConsultationDetailFragmentListener {

    fun getValidationId(): String?

    fun isRedirectToHistoryTab(): Boolean

    fun onConsultationDetailLoaded(consultationDetail: ConsultationDetail)

    fun getSource(): String?
}
