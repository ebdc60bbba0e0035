/*
 * Converts remote DoctorSlotsApi records into DoctorSlot domain models by copying externalId,
 * start and end times and type field by field.
 */
package com.quadevel.doctor.online.newconsultations.domain

import com.quadevel.doctor.online.newconsultations.data.remote.model.DoctorSlotsApi
import com.quadevel.doctor.online.newconsultations.domain.model.DoctorSlot

/**
 * Keeps the input order and size, so an empty list yields an empty list.
 */
fun toDoctorSlots(slotsApi: List<DoctorSlotsApi>): List<DoctorSlot> {
    return slotsApi.map { it.toDoctorSlot() }
}

fun DoctorSlotsApi.toDoctorSlot(): DoctorSlot {
    return DoctorSlot(
        externalId = externalId,
        startTime = startTime,
        endTime = endTime,
        type = type,
    )
}
