/*
 * Runs two suspend calls on the consultation API service through safeCall, each returning an
 * Either with a UCError on the left. The class keeps no state of its own.
 */
package com.quadevel.doctor.consultation.chat.ui.repository

import android.util.Log
import arrow.core.Either
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ErrorInterpreter
import com.quadevel.androidcommons.network.safeCall
import com.quadevel.doctor.consultation.chat.ui.model.AidaFeedbackReq
import com.quadevel.doctor.consultation.chat.ui.model.AirbenderMessageRequest
import com.quadevel.doctor.consultation.chat.ui.model.AirbenderSuccessResponse
import com.quadevel.doctor.consultation.doctor.DoctorConsultationService

class AirBenderRepository(
    private val errorInterpreter: ErrorInterpreter,
    private val api: DoctorConsultationService.APIService
) {
    /**
     * Passes the response on the right through unchanged; none of its nullable fields are checked
     * here.
     */
    suspend fun getAiResponse(
            request: AirbenderMessageRequest
    ): Either<UCError, AirbenderSuccessResponse> {
        return safeCall(errorInterpreter) {
            api.requestAidaCoPilot(request)
        }
    }

    /**
     * Wraps the feedback strings in AidaFeedbackReq. map changes only a Right into the response's
     * isSuccessful flag, and a Left passes through untouched, so a Right(false) and a Left are
     * separate outcomes.
     */
    suspend fun submitAirBenderFeedback(
        suggestionFeedbacks: List<String>,
        consultationId: String
    ): Either<UCError, Boolean> {
        val aidaFeedbackRequest = AidaFeedbackReq(suggestionFeedbacks)
        return safeCall(errorInterpreter) {
            api.submitAidaFeedback(consultationId, aidaFeedbackRequest)
        }.map {
            Log.d("airBenderFeedbackCall", it.isSuccessful.toString())
            it.isSuccessful
        }
    }
}
