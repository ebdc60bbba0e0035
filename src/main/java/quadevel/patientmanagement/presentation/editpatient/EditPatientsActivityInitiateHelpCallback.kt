/*
 * Receives the result of the help action, and both callbacks return without acting, so success and
 * error are ignored.
 */
package quadevel.patientmanagement.presentation.editpatient

import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.arch.UCError

internal class EditPatientsActivityInitiateHelpCallback : ActionExecutorProtocol.Callback<Any, UCError> {
    override fun onError(error: UCError) {
    }

    override fun onSuccess(response: Any) {
    }
}
