/*
 * Loads one prescription record asynchronously. executeUseCase asks the prescription repository
 * for the record by recordId, and its callback wraps a non-null PrescriptionRecord in
 * ResponseValue for the use case callback or forwards the UCError on failure.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.PrescriptionRecord
import com.quadevel.eprescription.domain.repository.PrescriptionRepository

class UCGetMRDetail(
    private val mPrescriptionRepository: PrescriptionRepository
) : UseCase<UCGetMRDetail.RequestValues, UCGetMRDetail.ResponseValue>() {

    override fun executeUseCase(requestValues: RequestValues) {

        // peldavikId goes after the callback, as the last argument. It is null unless the request
        // sets it.
        mPrescriptionRepository.fetchPrescriptionRecord(requestValues.recordId, object : PrescriptionRepository.IPrescriptionRepositoryCallback<PrescriptionRecord> {
            override fun onSuccess(prescriptionRecord: PrescriptionRecord?) {
                // A null record is dropped silently: neither onSuccess nor onError is called, so
                // the caller gets no result.
                prescriptionRecord?.let {
                    getUseCaseCallback().onSuccess(ResponseValue(it))
                }
            }

            override fun onFailure(e: UCError?) {
                getUseCaseCallback().onError(e)
            }
        },requestValues.peldavikId)
    }

    class RequestValues(val recordId: String,val peldavikId: String?=null) : UseCase.RequestValues
    /**
     * ResponseValue requires a non-null record, which is why the let guard in onSuccess is needed.
     */
    class ResponseValue(val prescriptionRecord: PrescriptionRecord) : UseCase.ResponseValue
}
