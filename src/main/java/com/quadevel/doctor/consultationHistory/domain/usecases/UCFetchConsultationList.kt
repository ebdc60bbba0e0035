/*
 * Runs a consultation-history query through the repository's callback API and passes the outcome
 * on to the use case's own callback. The request fields are handed over unchanged, in the
 * repository's parameter order. A successful page is wrapped in ResponseValue, and an error is
 * forwarded as it is.
 */
package com.quadevel.doctor.consultationHistory.domain.usecases

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.consultationHistory.domain.IConsultationHistoryRepository
import com.quadevel.doctor.consultationHistory.domain.model.PatientConsultationSearch

class UCFetchConsultationList (
    private val consultationRepository: IConsultationHistoryRepository
): UseCase<UCFetchConsultationList.RequestValues, UCFetchConsultationList.ResponseValue>()
{
    /**
     * Nothing is returned from here; both branches below deliver the outcome to getUseCaseCallback
     * instead.
     */
    override fun executeUseCase(requestValues: RequestValues) {
        consultationRepository.fetchConsultations(requestValues.status,requestValues.pageNo,requestValues.sortOrder, requestValues.consultationTypes, requestValues.patientId,
                        object : IConsultationHistoryRepository.ResultCallback<PatientConsultationSearch> {
            override fun onSuccess(response: PatientConsultationSearch) {
                getUseCaseCallback().onSuccess(ResponseValue(response))
            }
            override fun onError(ucError: UCError) {
                getUseCaseCallback().onError(ucError)
            }
        })
    }

    /**
     * pageNo is passed through as given; on the screen side, page 1 makes the adaptor replace its
     * list rather than append to it.
     */
    class RequestValues (val status: String, val pageNo:Int, val sortOrder: String,
                         val consultationTypes:String,val patientId:String) : UseCase.RequestValues{}

    class ResponseValue(val patientConsultationSearch: PatientConsultationSearch) :
        UseCase.ResponseValue

}
