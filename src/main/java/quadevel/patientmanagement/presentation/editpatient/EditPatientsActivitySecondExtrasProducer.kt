/*
 * Supplies ViewModel creation extras from the given producer, and falls back to the activity's
 * defaults when that producer is null.
 */
package quadevel.patientmanagement.presentation.editpatient

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class EditPatientsActivitySecondExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    override fun invoke() = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
