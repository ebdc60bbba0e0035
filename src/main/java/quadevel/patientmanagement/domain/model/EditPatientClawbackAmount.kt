/*
 * Carries a total clawback amount that defaults to 0 when not passed.
 */
package quadevel.patientmanagement.domain.model

data class EditPatientClawbackAmount(
    val totalAmount: Long? = 0L
)
