/*
 * Fetches active transactions from the profile repository using a single string argument, then
 * forwards either the ActiveTransactionsApi result wrapped in ResponseValue or the UCError to the
 * use case callback.
 */
package quadevel.patientmanagement.domain.usecases

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase

import quadevel.patientmanagement.data.source.remote.model.ActiveTransactionsApi
import quadevel.patientmanagement.domain.IProfileRepository

class UCGetActiveTransactions(private val profileRepository: IProfileRepository) : UseCase<UCGetActiveTransactions.RequestValues,
        UCGetActiveTransactions.ResponseValue>() {

    /**
     * data is passed to fetchActiveTransactions as given; the repository decides its meaning.
     */
    class RequestValues(val data : String) : UseCase.RequestValues
    class ResponseValue(val data : ActiveTransactionsApi) : UseCase.ResponseValue


    override fun executeUseCase(requestValues: RequestValues) {
        profileRepository.fetchActiveTransactions(requestValues.data,
                object : IProfileRepository.ResultCallback<ActiveTransactionsApi> {
                    override fun onSuccess(response: ActiveTransactionsApi) {
                        getUseCaseCallback().onSuccess(ResponseValue(response))
                    }

                    // Errors are forwarded untouched, so callers see the repository's own UCError.
                    override fun onError(ucError: UCError) {
                        getUseCaseCallback().onError(ucError)
                    }
                })
    }
}
