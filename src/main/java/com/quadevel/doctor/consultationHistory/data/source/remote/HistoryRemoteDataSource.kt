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
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.await
import com.quadevel.doctor.consultationHistory.domain.model.PatientHistoryConsultation
import com.quadevel.doctor.network.model.ConversationsSearch
import timber.log.Timber

class HistoryRemoteDataSource {
    companion object {
        /**
         * This page size is sent with every search, so pageNo steps through the results twenty at
         * a time.
         */
        private val perPage: Int = 20
        private var instance: HistoryRemoteDataSource? = null

        /**
         * The one shared instance is created lazily, on the first call.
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
        GiliService.service.searchConsultations(status, perPage, pageNo, sortOrder, consultationTypes, patientId).enqueue(object :
            Callback<ConsultationSearch> {
            override fun onFailure(call: Call<ConsultationSearch>, t: Throwable) {
                // Reached when no HTTP response arrives, and the throwable is mapped to a UCError
                // using the application context.
                resultCallBack.onError(ErrorUtils.mapErrorInContext(t, DoctorApp.getInstance().applicationContext))
            }

            override fun onResponse(
                call: Call<ConsultationSearch>,
                response: Response<ConsultationSearch>
            ) {
                if (response.isSuccessful) {
                    val consultationSearch = response.body()
                    Timber.d("Consultation history Response" + response.body())
                    if(consultationSearch?.result!=null) {
                        resultCallBack.onSuccess(consultationSearch.toDomainModel())
                    }
                } else {
                    // A non-2xx status is wrapped in an HttpException so that ErrorUtils can build
                    // a server error from the response.
                    resultCallBack.onError(ErrorUtils.serverError(HttpException(response)))
                }
            }

        })
    }

    suspend fun newFetchConsultationHistoryList(status: String, pageNo: Int,
                                                sortOrder: String, consultationTypes: String, patientId: String
    ) : Either<UCError, PatientConsultationSearch> {
        val gilliClient = GiliService.service
        val errorInterpreter = ErrorInterpreter()
        // await suspends until the response arrives and throws on a non-2xx status, and safeCall,
        // given a fresh ErrorInterpreter, returns the outcome as an Either.
        return when (val result = safeCall(errorInterpreter) { gilliClient.searchConsultations(status, perPage, pageNo, sortOrder, consultationTypes, patientId).await() }) {
            is Either.Right -> {
                Timber.d("newFetchConsultationHistoryList - success")
                Either.Right(result.value.toDomainModel())
            }
            is Either.Left -> {
                // Error
                Timber.d("newFetchConsultationHistoryList - failed")
                // The UCError from safeCall is passed on unchanged.
                Either.Left(result.value)
            }
        }
    }
}

/**
 * One history page of the patient's consultations: each result keeps its type, ids, times,
 * patient name and the id of its chat ("peldavik") room, "" when it has none.
 */
private fun ConsultationSearch.toDomainModel(): PatientConsultationSearch =
    PatientConsultationSearch(nextPage, result.orEmpty().map {
        // A null result list gives an empty page that still carries nextPage. String fields fall
        // back to empty, while the three time fields are copied as they are.
        PatientHistoryConsultation(
            consultationType = it.consultationType.orEmpty(),
            consultationId = it.consultationId.orEmpty(),
            createdAt = it.createdAt,
            updatedAt = it.updatedAt,
            conversationId = it.getRoomByType(ConversationsSearch.ROOM_PELDAVIK)?.roomId.orEmpty(),
            patientName = it.customerName.orEmpty(),
            doctorConsultationCreatedAt = it.doctorConsultationCreatedAt
        )
    })

