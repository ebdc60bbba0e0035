package com.quadevel.doctor.consultationHistory.data.source.remote

import arrow.core.Either
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ErrorInterpreter
import com.quadevel.androidcommons.network.safeCall
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultationHistory.domain.IConsultationHistoryRepository
import com.quadevel.doctor.consultationHistory.domain.model.PatientConsultationSearch
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.network.service.GiliService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class HistoryRemoteDataSource {
    companion object {
        /**
         * Page size sent with every search request; pageNo selects which page of this size is
         * returned.
         */
        private val perPage: Int = 20
        private var instance: HistoryRemoteDataSource? = null

        /**
         * Lazily creates one shared instance; every caller gets the same object.
         */
        fun getInstance() : HistoryRemoteDataSource {
            if (instance == null) {
                instance = HistoryRemoteDataSource()
            }
            return instance as HistoryRemoteDataSource
        }
    }

    fun fetchConsultationHistoryList(
        status: String, pageNo: Int,
        sortOrder: String, consultationTypes: String, patientId: String,
        resultCallBack: IConsultationHistoryRepository.ResultCallback<PatientConsultationSearch>
    ) {
        GiliService.getGiliService().searchConsultations(status, perPage, pageNo, sortOrder, consultationTypes, patientId).enqueue(object :
            Callback<ConsultationSearch> {
            override fun onFailure(call: Call<ConsultationSearch>, t: Throwable) {
                // Network or conversion failures are turned into a UCError using the application
                // context.
                resultCallBack.onError(ErrorUtils.getErrorCode(t, DoctorApp.getInstance().applicationContext))
            }

            override fun onResponse(
                call: Call<ConsultationSearch>,
                response: Response<ConsultationSearch>
            ) {
                if (response.isSuccessful) {
                    val consultationSearch = response.body()
                    Timber.d("Consultation history Response" + response.body())
                    // Only a body whose result is present is mapped to the domain model and
                    // delivered.
                    if(consultationSearch?.result!=null) {
                        resultCallBack.onSuccess(consultationSearch.toDomainModel())
                    }
                }
            }

        })
    }

    suspend fun newFetchConsultationHistoryList(status: String, pageNo: Int,
                                                sortOrder: String, consultationTypes: String, patientId: String
    ) : Either<UCError, PatientConsultationSearch> {
        val gilliClient = GiliService.getGiliService()
        val errorInterpreter = ErrorInterpreter()
        // The Left side already holds a UCError and is passed up unchanged; only the Right value
        // is mapped to the domain model.
        return when (val result = safeCall(errorInterpreter) { gilliClient.fetchConsultations(status, perPage, pageNo, sortOrder, consultationTypes, patientId) }) {
            is Either.Right -> {
                Timber.d("newFetchConsultationHistoryList - success")
                Either.Right(result.b.toDomainModel())
            }
            is Either.Left -> {
                // Error
                Timber.d("newFetchConsultationHistoryList - failed")
                Either.Left(result.a)
            }
        }
    }
}
