package quadevel.patientmanagement

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import quadevel.patientmanagement.domain.usecases.UCSaveProfile

/**
 * Forwards the saved-profile flag. With callback unset, the outcome, including any error, is
 * silently lost.
 */
internal class UpdatePatientDetailsCallback : UseCase.UseCaseCallback<UCSaveProfile.ResponseValue> {
    var callback: PMMCallback<Boolean, UCError>? = null
    override fun onError(ucError: UCError) {
        callback?.onError(ucError)
    }

    override fun onSuccess(response: UCSaveProfile.ResponseValue) {
        callback?.onSuccess(response.isPatientDetailUpdated)
    }
}
