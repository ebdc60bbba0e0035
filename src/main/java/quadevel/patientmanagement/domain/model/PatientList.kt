/*
 * One page of patients, with hasNextPage flagging that more pages follow.
 */
package quadevel.patientmanagement.domain.model

data class PatientList(val patients : List<Patient>?, val hasNextPage: Boolean)
