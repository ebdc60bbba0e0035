/*
 * Declares the suspend contract for fetching a patient's clawback amount.
 */
package quadevel.patientmanagement.presentation.editpatient

import com.quadevel.androidcommons.arch.UCError
import quadevel.patientmanagement.domain.model.EditPatientClawbackAmount

interface EditPatientNetworkDelegate {
    suspend fun fetchClawbackAmount(
        patientId: String?,
        callback: NetworkDelegateCallback<UCError, EditPatientClawbackAmount>?,
    )

    /**
     * Declares no members and only carries the error and result types.
     */
    interface NetworkDelegateCallback<T : Any, U : Any>
}
