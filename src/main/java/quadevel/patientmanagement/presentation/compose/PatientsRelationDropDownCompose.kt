/*
 * Keeps a patient selection that starts from preSelectedPatient and follows that argument when it
 * changes to a different non-null patient. It draws no UI.
 */
package quadevel.patientmanagement.presentation.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import quadevel.patientmanagement.domain.model.Patient

@Composable
fun PatientsRelationDropdownLayout(preSelectedPatient: Patient?) {
    // The remember call has no key, so the argument seeds the state only once. Later changes reach
    // the state only through the effect below.
    var selectedPatient by remember { mutableStateOf(preSelectedPatient) }

    /** Pulls a freshly pre-selected patient into the selection unless it is already selected. */
    LaunchedEffect(preSelectedPatient) {
        // A null pre-selection never clears an existing selection.
        if (preSelectedPatient != null && preSelectedPatient != selectedPatient) {
            selectedPatient = preSelectedPatient
        }
    }
}
