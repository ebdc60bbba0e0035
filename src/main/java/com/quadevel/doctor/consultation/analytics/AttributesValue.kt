/*
 * Keeps human-readable labels as companion const strings, read as AttributesValue.referral; they
 * contain spaces and mixed case, so exact spelling matters.
 */
package com.quadevel.doctor.consultation.analytics

class AttributesValue {
    companion object {
        const val consultationRequest = "Consultation Request"
        const val referral = "Referral"
        const val consultationChat = "Consultation Chat"
        const val followup = "Follow Up"
        const val newConsultationPage = "New Consultation Page"
        /**
         * Written as On going with a space, while historyConsultationPage is fully lowercase.
         */
        const val ongoingConsultationPage = "On going consultation page"
        const val historyConsultationPage = "history consultation page"
        const val onlineConsultation = "Online Consultation"
        const val doctorNotes = "Doctor Notes"
        const val digitalPrescription = "Digital Prescription"
    }
}
