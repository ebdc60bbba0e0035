/*
 * Bundles a nullable UCError with nullable FillInsuranceData; both fields may be null together.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import com.quadevel.androidcommons.arch.UCError
import quadevel.patientmanagement.domain.model.FillInsuranceData

data class PatientListFailure(val ucError: UCError?, val fillInsuranceData: FillInsuranceData?)
