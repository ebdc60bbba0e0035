/*
 * Takes no inputs, loads the list of linked services from the profile repository, and hands it to
 * the use case callback wrapped in ResponseValue, or forwards the repository's UCError on failure.
 */
package quadevel.patientmanagement.domain.usecases

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase

import quadevel.patientmanagement.data.source.remote.model.LinkedServiceApi
import quadevel.patientmanagement.domain.IProfileRepository

class UCGetLinkedService(private val profileRepository: IProfileRepository) : UseCase<UCGetLinkedService.RequestValues,
        UCGetLinkedService.ResponseValue>() {

    class RequestValues : UseCase.RequestValues
    /**
     * The list is typed non-null and is forwarded as received, including when empty.
     */
    class ResponseValue(val data : List<LinkedServiceApi>) : UseCase.ResponseValue


    override fun executeUseCase(requestValues: RequestValues) {
        profileRepository.fetchLinkedServices(
                object : IProfileRepository.ResultCallback<List<LinkedServiceApi>> {
                    override fun onSuccess(response: List<LinkedServiceApi>) {
                        getUseCaseCallback().onSuccess(ResponseValue(response))
                    }

                    override fun onError(ucError: UCError) {
                        getUseCaseCallback().onError(ucError)
                    }
                })
    }
}
