/*
 * Sealed set of timeline states: loading with a progress value, an error message, or success
 * carrying the raw response plus its grouped list.
 */
package com.quadevel.eprescription.consulthistory.domain

import com.quadevel.eprescription.consulthistory.data.model.ApiConsultationHistoryGroup

sealed class ConsultHistoryTimeLineState {
    data class Loading(val progress: Int) : ConsultHistoryTimeLineState()
    data class Error(val error: String) : ConsultHistoryTimeLineState()
    data class Success(
        val response: ApiConsultationHistoryGroup,
        val resultList: List<ConsultationHistory>
    ) : ConsultHistoryTimeLineState()
}
