/*
 * Gson target wrapping an optional assessment_group object, which stays null when the key is
 * absent.
 */
package quadevel.patientmanagement.util

import com.google.gson.annotations.SerializedName

data class MedicalInfoConfiguration(

	@SerializedName("assessment_group")
	val assessmentGroup: AssessmentGroup? = null
)
