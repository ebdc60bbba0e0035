/*
 * Mutable pair of form group id and consent config, both null by default.
 */
package quadevel.patientmanagement.domain.model

import com.quadevel.assessment.data.model.ConsentConfig

data class PatientMedicalInfo(
    var formGroupId: String? = null,
    var consentConfig: ConsentConfig? = null
)
