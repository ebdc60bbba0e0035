/*
 * Supplies the activity's ViewModelStore, reading it afresh at each call.
 */
package quadevel.patientmanagement.presentation.editpatient

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class EditPatientsActivityFirstStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke() = activity.viewModelStore
}
