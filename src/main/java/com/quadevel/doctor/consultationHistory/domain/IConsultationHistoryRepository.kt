/*
 * Declares the data source for a patient's consultation history in two forms: a callback form that
 * reports through ResultCallback, and a suspend form that returns the result.
 */
package com.quadevel.doctor.consultationHistory.domain

import arrow.core.Either
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.consultationHistory.domain.model.PatientConsultationSearch

interface IConsultationHistoryRepository {

    interface ResultCallback<T> {

        fun onSuccess(response: T)

        fun onError(error: UCError)
    }

    fun fetchConsultations(
        status: String, pageNo: Int, sortOrder: String,
        consultationTypes:String, patientId:String, resultCallback: ResultCallback<PatientConsultationSearch>
    )

    /**
     * Runs the same query as fetchConsultations, but a failure comes back as the Left side instead
     * of through onError.
     */
    suspend fun fetchConsultationsAsync(
        status: String, pageNo: Int, sortOrder: String,
        consultationTypes:String, patientId:String
    ): Either<UCError, PatientConsultationSearch>
}
