/*
 * Holds a doctor's profile: supported chat, voice and video modes, identity, consultation types,
 * specialization, and the AirBender and AI document consent flags.
 */
package com.quadevel.doctor.consultation.domain.model

data class DoctorProfileInfo(
    var chatCapable: Boolean,
    var voiceCapable: Boolean,
    var videoCapable: Boolean,
    var userId: String,
    var fullName: String,
    var consultationTypes: List<String>,
    var specialization: String,
    var isAirBenderEnabled: Boolean,
    var isAirBenderRxEnabled: Boolean,
    var isAirbenderCopilotEnabled: Boolean,
    var isAiDocumentGenerationConsent: Boolean
) {
    /**
     * Mirrors only isAirBenderEnabled; the Rx and copilot flags don't affect it.
     */
    val isAirBenderOn: Boolean get() = isAirBenderEnabled
}
