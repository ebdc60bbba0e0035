/*
 * Groups title, description, image resource, button text and a merge flag for one screen.
 */
package quadevel.patientmanagement.presentation.profiledeletion

data class DeleteProfileContentData(
    val isMerge: Boolean,
    val title: String,
    val description: String,
    val imageRes: Int,
    val buttonText: String
)
