/*
 * Holds one chat-room participant's identifier, service type and status.
 */
package com.quadevel.madura.ui.chat.compose.network.model

data class Participant(
    val serviceType: String,
    val participantId: String,
    val status: String
)
