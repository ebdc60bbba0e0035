package com.quadevel.doctor.prescriptionvalidation

/**
 * Listener interface for observing validation state changes.
 *
 * Implement to react when the validation list becomes empty or non-empty.
 */
interface PrescriptionValidationInterface {
    /**
     * Called when the validation empty state changes.
     * @param isValidationEmpty true if there are no pending validations
     */
    fun onValidationChanged(isValidationEmpty: Boolean)
}
