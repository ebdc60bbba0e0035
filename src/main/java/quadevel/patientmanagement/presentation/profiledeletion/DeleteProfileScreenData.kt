/*
 * Holds one snapshot of the delete-profile screen: both term lists, two patient names that may
 * each be null, and a loading flag.
 */
package quadevel.patientmanagement.presentation.profiledeletion

import quadevel.patientmanagement.util.DeleteProfileTerms
import quadevel.patientmanagement.util.MergeProfileTerms

data class DeleteProfileScreenData(
    val deleteTermsList: List<DeleteProfileTerms>,
    val mergeTermsList: List<MergeProfileTerms>,
    val dependentPatientName: String?,
    val selectedPatientName: String?,
    val isLoading: Boolean,
)
