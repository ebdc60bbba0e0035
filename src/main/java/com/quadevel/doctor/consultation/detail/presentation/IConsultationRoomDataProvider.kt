/*
 * Declares one method through which implementers supply consultation room data.
 */
package com.quadevel.doctor.consultation.detail.presentation

import com.quadevel.doctor.consultation.detail.domain.model.ConsultationRoomData

interface IConsultationRoomDataProvider {
    fun getConsultationRoomData(): ConsultationRoomData
}
