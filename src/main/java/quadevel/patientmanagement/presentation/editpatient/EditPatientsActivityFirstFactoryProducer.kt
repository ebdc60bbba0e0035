/*
 * Supplies the activity's default ViewModel factory when invoked.
 */
package quadevel.patientmanagement.presentation.editpatient

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class EditPatientsActivityFirstFactoryProducer : () -> ViewModelProvider.Factory {
    /**
     * Must be assigned before invoke, or reading it throws.
     */
    lateinit var activity: ComponentActivity

    override fun invoke() = activity.defaultViewModelProviderFactory
}
