/*
 * Pairs a chat room with the network-layer consultation detail, which is written fully qualified
 * because its type has this class's name.
 */
package com.quadevel.doctor.consultation.waitingscreen.model

import com.quadevel.madura.core.chat.data.models.ChatRoom

class ConsultationDetail(
    val chatRoom: ChatRoom,
    val doctorConsultationDetailResult: com.quadevel.doctor.consultation.data.model.network.ConsultationDetail,
)
