/*
 * Declares lookups that return consultations with a given status wrapped in a
 * CompletedConsultationResult; the second also passes an optional group-conversation flag.
 */
package com.quadevel.doctor.online.history.repository

import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.online.history.repository.model.CompletedConsultationResult

interface CompletedConsultationRepository {
    fun getConsultationsByStatus(status: String): CompletedConsultationResult<ConsultationSearch.Result>

    fun getConsultationsByStatusAndGroup(
        status: String,
        isGroupConversationConsultation: Boolean?,
    ): CompletedConsultationResult<ConsultationSearch.Result>
}
