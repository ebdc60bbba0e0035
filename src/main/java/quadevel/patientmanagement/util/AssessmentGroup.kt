/*
 * Holds optional male and female patient medical info strings, mapped by Gson from snake_case JSON
 * keys.
 */
package quadevel.patientmanagement.util

import com.google.gson.annotations.SerializedName

data class AssessmentGroup(
    @SerializedName("patient_medical_info_male")
    val patientMedicalInfoMale: String? = null,

    @SerializedName("patient_medical_info_female")
    val patientMedicalInfoFemale: String? = null
)
