/*
 * Immutable snapshot of what the combine-profile sheet renders: the profiles, its labels, the
 * button state and the current pick.
 */
package quadevel.patientmanagement.presentation.profiledeletion

import androidx.compose.runtime.Immutable
import quadevel.patientmanagement.data.source.remote.model.CombineProfileList

@Immutable
data class CombineProfileUiData(
    val profiles: List<CombineProfileList>,
    val title: String,
    val buttonText: String,
    val isButtonEnabled: Boolean,
    val selectedPatientId: String?
)
