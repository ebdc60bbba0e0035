/*
 * Asks the repository for a prescription record by recordId and relays the result to the use case
 * callback. A success wraps the record, which may be null, in ResponseValue. A failure forwards
 * the UCError unchanged.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.PrescriptionRecord
import com.quadevel.eprescription.domain.repository.PrescriptionRepository

class UCValidationMRDetails (private val mPrescriptionRepository: PrescriptionRepository) :
    UseCase<UCValidationMRDetails.RequestValues, UCValidationMRDetails.ResponseValue>(){

    override fun executeUseCase(values: RequestValues?) {
       values.let {
           // If RequestValues or its recordId is null, the repository is never called and no
           // callback, success or error, fires.
           it?.recordId?.let { recordId ->
               mPrescriptionRepository.fetchValidationPrescriptionDetail(recordId,object : PrescriptionRepository.IPrescriptionRepositoryCallback<PrescriptionRecord>{
                   override fun onSuccess(response: PrescriptionRecord?) {
                       val responseValue = ResponseValue(response)
                       getUseCaseCallback().onSuccess(responseValue)
                   }

                   override fun onFailure(e: UCError?) {
                       getUseCaseCallback().onError(e)
                   }
               })
           }
       }
    }


    class RequestValues(var recordId: String?) : UseCase.RequestValues
    class ResponseValue(var prescriptionRecord: PrescriptionRecord?) : UseCase.ResponseValue
}
