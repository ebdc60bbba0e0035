/*
 * Defines a synchronous use case over SummaryRepository for watching consultation events: the
 * request is empty, and the response wraps a MutableLiveData of ConsultationEvent through which
 * observers receive each event set on it.
 */
package com.quadevel.doctor.consultation.recommendation.domain.useCases

import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.arch.SyncUseCase
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.consultation.doctor.ConsultationEvent
import com.quadevel.doctor.consultation.summary.domain.SummaryRepository

class UCObserveConsultationEvent(
    private val summaryRepository: SummaryRepository
) : SyncUseCase<UCObserveConsultationEvent.RequestValue,
            UCObserveConsultationEvent.ResponseValue>() {

    class RequestValue constructor(
    ) : UseCase.RequestValues

    class ResponseValue constructor(
        private val consultationEvent: MutableLiveData<ConsultationEvent>
    ) : UseCase.ResponseValue
}
