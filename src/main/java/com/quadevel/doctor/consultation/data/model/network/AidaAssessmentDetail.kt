/*
 * Gson model of an assessment's timing, status and optional feedback.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

/**
 * Times may be absent, and feedback is null when the response omits it.
 */
data class AidaAssessmentDetail(
    @SerializedName("start_time") val startTime: String?,
    @SerializedName("end_time") val endTime: String?,
    @SerializedName("status") val status: String,
    @SerializedName("sub_status") val subStatus: String,
    @SerializedName("aida_assessment_feedback") val aidaAssessmentFeedback: AidaAssessmentFeedback? = null,
) {
    /**
     * Feedback is a list of message strings.
     */
    data class AidaAssessmentFeedback(
        @SerializedName("messages") val messages: List<String>,
    )
}
