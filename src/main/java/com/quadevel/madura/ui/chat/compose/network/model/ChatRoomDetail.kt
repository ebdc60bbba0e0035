/*
 * Holds a chat room's identifiers, status, provider and participant list.
 */
package com.quadevel.madura.ui.chat.compose.network.model

data class ChatRoomDetail(
    val providerRoomId: String,
    val referenceId: String,
    val status: String,
    val provider: String,
    val participants: List<Participant>
)
