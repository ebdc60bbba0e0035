/*
 * Adapts the add-family use case callback to a PMMCallback, passing on the patient from a
 * successful response or the error unchanged.
 */
package quadevel.patientmanagement

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import quadevel.patientmanagement.domain.model.Patient
import quadevel.patientmanagement.domain.usecases.UCAddFamily

internal class AddFamilyMemberCallback : UseCase.UseCaseCallback<UCAddFamily.ResponseValue> {
    /**
     * Optional; while it is null, both results are dropped without notice.
     */
    var callback: PMMCallback<Patient, UCError>? = null

    override fun onError(ucError: UCError) {
        callback?.onError(ucError)
    }

    override fun onSuccess(response: UCAddFamily.ResponseValue) {
        callback?.onSuccess(response.getPatient())
    }
}
