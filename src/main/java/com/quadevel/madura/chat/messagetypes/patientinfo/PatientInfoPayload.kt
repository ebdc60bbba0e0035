/*
 * Holds patient fields filled by PatientInfoMimeType.parsePayload. Each field starts null and
 * stays null if parsing stops before reaching it. Age, height and weight are kept as strings.
 */
package com.quadevel.madura.chat.messagetypes.patientinfo

import com.quadevel.madura.chat.messagetypes.MimeTypePayload

class PatientInfoPayload : MimeTypePayload {
    var patientName: String? = null

    var pvtPracticePaymentStatus: String? = null
        private set
    var patientGender: String? = null
    var patientAge: String? = null
    var patientHeight: String? = null
    var patientWeight: String? = null
    private var patientRelation: String? = null
    var patientId: String? = null
    var consultationId: String? = null
    var conversationId: String? = null
    var consultationHistory: ConsultationHistory? = null
}
