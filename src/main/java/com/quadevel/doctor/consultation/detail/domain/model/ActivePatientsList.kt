package com.quadevel.doctor.consultation.detail.domain.model

/**
 * Model class containing list of [ActivePatient].
 */
data class ActivePatientsList(
    val chatRoomList: List<ActivePatient>
)
