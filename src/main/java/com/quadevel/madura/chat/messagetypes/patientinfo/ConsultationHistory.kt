/*
 * Pairs the total_associative_count with the parsed list of consultations.
 */
package com.quadevel.madura.chat.messagetypes.patientinfo

data class ConsultationHistory(
    var totalAssociativeCount: Int,
    var consultations: List<Consultation>?
)
