/*
 * Forwards requests for pages of consultation history to one remote data source, in two forms. The
 * callback form relays each result to the caller's callback. The suspend form returns the outcome
 * as an Either, with a UCError on the left. The repository holds no state apart from that data
 * source, and one shared instance serves all callers.
 */
package com.quadevel.doctor.consultationHistory.data

import arrow.core.Either
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.consultationHistory.data.source.remote.HistoryRemoteDataSource
import com.quadevel.doctor.consultationHistory.domain.IConsultationHistoryRepository
import com.quadevel.doctor.consultationHistory.domain.model.PatientConsultationSearch

class ConsultationHistoryDataRepository private constructor(private val remoteDataSource: HistoryRemoteDataSource) :
    IConsultationHistoryRepository {
    companion object {
        private var instance: ConsultationHistoryDataRepository? = null
        /**
         * The data source passed on the first call is kept, and later calls return that same
         * instance and ignore their argument.
         */
        fun getInstance(remoteDataSource: HistoryRemoteDataSource): ConsultationHistoryDataRepository {
            if (instance == null) {
                instance = ConsultationHistoryDataRepository(remoteDataSource)
            }
            return instance as ConsultationHistoryDataRepository
        }
    }

    override fun fetchConsultations(
        status: String,
        pageNo: Int,
        sortOrder: String,
        consultationTypes: String,
        patientId: String,
        resultCallback: IConsultationHistoryRepository.ResultCallback<PatientConsultationSearch>
    ) {
        // The inner callback relays success and error unchanged, so the caller sees exactly what
        // the data source reports.
        remoteDataSource.fetchConsultationHistoryList(status, pageNo, sortOrder, consultationTypes,patientId, object :
            IConsultationHistoryRepository.ResultCallback<PatientConsultationSearch> {
            override fun onSuccess(response: PatientConsultationSearch) {
                resultCallback.onSuccess(response)
            }

            override fun onError(ucError: UCError) {
                resultCallback.onError(ucError)
            }

        })
    }

    override suspend fun fetchConsultationsAsync(
        status: String,
        pageNo: Int,
        sortOrder: String,
        consultationTypesString: String,
        patientID: String): Either<UCError, PatientConsultationSearch> {
            // Each side is rebuilt with the same value, so a Left stays a Left and a Right stays a
            // Right.
            return when (val result = remoteDataSource.newFetchConsultationHistoryList(status, pageNo, sortOrder,
                consultationTypesString, patientID)) {
                is Either.Right -> Either.Right(result.value)
                is Either.Left -> Either.Left(result.value)
            }
    }
}
