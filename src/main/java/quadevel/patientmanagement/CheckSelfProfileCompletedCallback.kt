/*
 * Forwards the profile-status use case result to a PMMCallback, reducing a success to its
 * completeness flag and passing errors through.
 */
package quadevel.patientmanagement

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import quadevel.patientmanagement.domain.usecases.UCCheckProfileStatus

internal class CheckSelfProfileCompletedCallback : UseCase.UseCaseCallback<UCCheckProfileStatus.ResponseValue> {
    /**
     * Must be assigned before either result arrives, or accessing it throws.
     */
    lateinit var callback: PMMCallback<Boolean, UCError>

    override fun onError(e: UCError) {
        callback.onError(e)
    }

    override fun onSuccess(response: UCCheckProfileStatus.ResponseValue) {
        callback.onSuccess(response.isComplete)
    }
}
