/*
 * Wraps the validity sheet drag handle in one shared composable lambda, so a caller can pass it as
 * a slot without creating a new lambda on each recomposition.
 */
package com.quadevel.doctor.consultation.summary.presentation

/**
 * Mutable holder grouping consultation, message request and room identifiers.
 */
data class CopilotRequest(
    var consultation_id: String = "",
    var message_request_id: String = "",
    var room_id: String = ""
)
