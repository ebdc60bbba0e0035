/*
 * Submits a consultation's prescription through the repository and turns the reply into a use-case
 * result. executeUseCase passes the whole RequestValues to submitPrescription. The callback then
 * sends a successful response to useCaseCallback as ResponseValues(true), and passes any ApiError
 * on unchanged.
 */
package com.quadevel.doctor.offline.domain.usecase

import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.offline.domain.repository.OfflineConsultationRepository
import com.quadevel.eprescription.domain.model.ErxValidityInfo
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import retrofit2.Response
import timber.log.Timber

class UCOfflineSubmitPrescription(private val mOfflineConsultationRepository: OfflineConsultationRepository) :
        UseCase<UCOfflineSubmitPrescription.RequestValues, UCOfflineSubmitPrescription.ResponseValues>() {

    companion object {
        private val TAG = UCOfflineSubmitPrescription::class.java.simpleName
    }

    override fun executeUseCase(requestValues: RequestValues?) {
        // A null request returns before the repository is called, so no callback fires.
        if (requestValues == null) {
            return
        }
        mOfflineConsultationRepository.submitPrescription(requestValues, object :
                OfflineConsultationRepository.IOfflineConsultationRepositoryCallback<Response<Void?>> {
            override fun onSuccess(voidResponse: Response<Void?>) {
                // Success here needs both the repository's onSuccess and a successful HTTP status
                // on the Retrofit response; the Void body is not read.
                if (voidResponse.isSuccessful) {
                    Timber.d(" UCOfflineSubmitPrescription success")
                    useCaseCallback?.onSuccess(ResponseValues(true))
                }
            }

            override fun onFailure(error: ApiError) {
                Timber.d(" UCOfflineSubmitPrescription failure")
                useCaseCallback?.onError(error)
            }

        })
    }

    class RequestValues : UseCase.RequestValues {
        /**
         * The lateinit fields must be assigned before the request is executed, because reading one
         * that was never set throws; only erxValidityInfo may stay null.
         */
        lateinit var consultationId: String
        var erxValidityInfo: ErxValidityInfo? = null
        lateinit var prescriptionInfoList: List<PrescriptionInfo>
        lateinit var notesInfo: NotesInfo

    }

    class ResponseValues(val isSuccessful: Boolean) : UseCase.ResponseValue

}
