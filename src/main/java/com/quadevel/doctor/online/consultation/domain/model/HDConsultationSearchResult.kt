package com.quadevel.doctor.online.consultation.domain.model

/**
 * Contains ConsultationChatRoom items of a particular page number and a chat event
 */

class HDConsultationSearchResult(
    var chatRoomList: MutableList<ConsultationChatRoom>?,
    val pageNumber: Int,
    val hasNextPage: Boolean,
    var event: HDConsultationListEvent = HDConsultationListEvent.EVENT_NONE
)
