/*
 * Non-parcelable holder of a chat progress screen's consultation state, its two view models and a
 * callback for chip selection.
 */
package com.quadevel.doctor.consultation.chatprogress.model

import com.quadevel.doctor.consultation.chatprogress.viewmodel.ChatProgressViewModel
import com.quadevel.eprescription.presentation.viewmodel.NotesViewModel

/**
 * onChipSelectionChange receives the ChatProgressType of the chosen chip.
 */
data class ChatProgressScreenAttributes(
    var consultationStatus: String,
    var consultationType: String,
    var chatProgressViewModel: ChatProgressViewModel,
    var notesViewModel: NotesViewModel,
    var currentConsultationId: String?,
    var dcParentCategory: String?,
    var careRoomEnabled: Boolean?,
    var onChipSelectionChange: (ChatProgressType) -> Unit,
)
