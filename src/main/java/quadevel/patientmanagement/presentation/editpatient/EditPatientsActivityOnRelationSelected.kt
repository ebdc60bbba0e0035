/*
 * Forwards a picked relation string to the activity's updateRelation.
 */
package quadevel.patientmanagement.presentation.editpatient

internal class EditPatientsActivityOnRelationSelected(
    private val activity: EditPatientsActivity,
) : (String) -> Unit {
    override fun invoke(relation: String) = activity.updateRelation(relation)
}
