/*
 * Takes no inputs, loads calculator data from the profile repository as a map keyed by string, and
 * forwards it, or the repository's error, to the use case callback.
 */
package quadevel.patientmanagement.domain.usecases

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase

import quadevel.patientmanagement.domain.IProfileRepository
import quadevel.patientmanagement.domain.model.CalculatorData

import java.util.HashMap

class UCGetCalcData(private val profileRepository: IProfileRepository) : UseCase<UCGetCalcData.RequestValues,
        UCGetCalcData.ResponseValue>() {

    class RequestValues : UseCase.RequestValues
    /**
     * The map is nullable and passed on as received, so subscribers must handle a null result as
     * well as an empty map.
     */
    class ResponseValue(val data : HashMap<String, CalculatorData>?) : UseCase.ResponseValue

    override fun executeUseCase(requestValues: RequestValues) {
        profileRepository.fetchCalculatorData(
                object : IProfileRepository.ResultCallback<HashMap<String, CalculatorData>?> {
                    override fun onSuccess(response: HashMap<String, CalculatorData>?) {
                        getUseCaseCallback().onSuccess(ResponseValue(response))
                    }

                    override fun onError(ucError: UCError) {
                        getUseCaseCallback().onError(ucError)
                    }
                })
    }
}
