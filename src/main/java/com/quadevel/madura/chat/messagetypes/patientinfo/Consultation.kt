/*
 * Holds one past consultation's id, timestamp, conversation id and type.
 */
package com.quadevel.madura.chat.messagetypes.patientinfo

data class Consultation(
    var consultationId: String,
    var consultationTimestamp: Long,
    var conversationId: String,
    var consultationType: String
)
