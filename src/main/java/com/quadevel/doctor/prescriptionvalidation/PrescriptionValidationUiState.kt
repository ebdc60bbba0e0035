/*
 * Screen state for prescription validation: Success holds the loaded validations, whether a
 * further page exists, and an optional start time.
 */
package com.quadevel.doctor.prescriptionvalidation

sealed interface PrescriptionValidationUiState {
    data class Success(
        val validationList: List<ValidationItem>,
        val hasNextPage: Boolean,
        val startTime: Long? = null,
    ) : PrescriptionValidationUiState
}
