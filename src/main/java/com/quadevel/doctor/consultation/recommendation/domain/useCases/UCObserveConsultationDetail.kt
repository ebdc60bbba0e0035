/*
 * Defines a synchronous use case over SummaryRepository for watching consultation details: its
 * request takes no arguments, and its response wraps a MutableLiveData of
 * DoctorConsultationDetailResult that observers follow as values are set.
 */
package com.quadevel.doctor.consultation.recommendation.domain.useCases

import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.arch.SyncUseCase
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.summary.domain.SummaryRepository

class UCObserveConsultationDetail(
    private val summaryRepository: SummaryRepository
) : SyncUseCase<UCObserveConsultationDetail.RequestValue,
            UCObserveConsultationDetail.ResponseValue>() {

    class RequestValue constructor(
    ) : UseCase.RequestValues

    class ResponseValue constructor(
        private val consultationDetailResult: MutableLiveData<DoctorConsultationDetailResult>
    ) : UseCase.ResponseValue
}
