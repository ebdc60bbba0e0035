/*
 * Asks the profile repository for a patient's KTP data and relays the outcome to the use case
 * callback, wrapping a success in ResponseValue and passing errors through unchanged.
 */
package quadevel.patientmanagement.domain.usecases

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase

import quadevel.patientmanagement.domain.IProfileRepository
import quadevel.patientmanagement.domain.model.FetchKtp

class UCFetchKtpSignedUrl(private val profileRepository: IProfileRepository) :
        UseCase<UCFetchKtpSignedUrl.RequestValues, UCFetchKtpSignedUrl.ResponseValue>() {

    class RequestValues : UseCase.RequestValues {
        /**
         * Must be set before execution, or reading it throws UninitializedPropertyAccessException.
         */
        lateinit var patientId: String
    }

    class ResponseValue(val fetchKtp: FetchKtp) : UseCase.ResponseValue

    override fun executeUseCase(requestValues: RequestValues) {
        // Results arrive only through this callback object; executeUseCase itself returns nothing.
        profileRepository.fetchKtp(requestValues.patientId,
                object : IProfileRepository.ResultCallback<FetchKtp> {
                    override fun onSuccess(response: FetchKtp) {
                        getUseCaseCallback().onSuccess(ResponseValue(response))
                    }

                    override fun onError(ucError: UCError) {
                        getUseCaseCallback().onError(ucError)
                    }

                })
    }
}
