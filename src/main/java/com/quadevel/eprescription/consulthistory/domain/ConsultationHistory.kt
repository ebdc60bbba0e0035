/*
 * One timeline entry: a start time, an optional patient name and the mutable list of consultations
 * grouped under it.
 */
package com.quadevel.eprescription.consulthistory.domain

import com.quadevel.eprescription.consulthistory.data.model.ApiConsultationHistory

data class ConsultationHistory(
    val startTime: Long,
    val patientName:String?,
    val groupedApiConsultations: ArrayList<ApiConsultationHistory>)
