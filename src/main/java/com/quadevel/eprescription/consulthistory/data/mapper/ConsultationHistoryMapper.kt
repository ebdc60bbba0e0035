/*
 * Turns API consultation records into ConsultationHistory groups tagged with the patient name.
 * Each group holds the consultations whose start time lies within 24 hours of the start time of
 * the consultation that opened the group.
 */
package com.quadevel.eprescription.consulthistory.data.mapper

import com.quadevel.eprescription.consulthistory.data.model.ApiConsultationHistory
import com.quadevel.eprescription.consulthistory.domain.ConsultationHistory
import kotlin.math.abs

object ConsultationHistoryMapper {

    /**
     * Transforms an [List<ApiConsultationHistory>] to [List<ConsultationHistory>] entity
     *
     * @param apiConsultations
     */
    fun mapConsultations(
        apiConsultations: List<ApiConsultationHistory>, patientName: String?
    ): List<ConsultationHistory> {
        val consultationMap = linkedMapOf<Long, MutableList<ApiConsultationHistory>>()
        apiConsultations.forEach { apiConsultation ->
            val consultations = consultationMap.getOrPut(apiConsultation.start_time ?: 0L) { arrayListOf() }
            consultations.add(apiConsultation)
        }
        // The result comes from groupByDay alone, which keeps groups and their members in the
        // input order.
        return groupByDay(apiConsultations, patientName)
    }

    /**
     * Group the consultations by start time day.
     *
     * @param apiConsultations
     */
    fun groupByDay(
        apiConsultations: List<ApiConsultationHistory>,
        patientName: String?
    ): List<ConsultationHistory> {
        val consultationGroupedByDay = arrayListOf<ConsultationHistory>()
        apiConsultations.forEach { apiConsultation ->
            val groupedConsultation = consultationGroupedByDay.firstOrNull {
                isSameDay(it.startTime, apiConsultation.start_time)
            }
            if (groupedConsultation != null) {
                groupedConsultation.groupedApiConsultations.add(apiConsultation)
            } else {
                consultationGroupedByDay.add(
                    ConsultationHistory(
                        apiConsultation.start_time ?: 0L,
                        patientName,
                        arrayListOf(apiConsultation),
                    )
                )
            }
        }
        return consultationGroupedByDay
    }

    fun isSameDay(startTime_1: Long?, startTime_2: Long?): Boolean {
        // Assumption: The two longs are in the same order of magnitude, eg. milliseconds
        // compare: Diff of less than 24hrs
        if (startTime_1 == null || startTime_2 == null)
            return false
        return (abs((startTime_1 - startTime_2)) < 24 * 60 * 60 * 1000) // 24hrs

    }
}
