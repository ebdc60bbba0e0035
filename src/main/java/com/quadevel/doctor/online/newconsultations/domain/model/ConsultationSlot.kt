/*
 * Holds one consultation slot row; only isExpanded and breakRequested can change afterwards.
 */
package com.quadevel.doctor.online.newconsultations.domain.model

class ConsultationSlot(
    val startTime: Long,
    val slot: String,
    val countAppointments: Int,
    var isExpanded: Boolean,
    var breakRequested: Boolean,
)
