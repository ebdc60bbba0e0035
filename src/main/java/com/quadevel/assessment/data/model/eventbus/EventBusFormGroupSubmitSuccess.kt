/*
 * Carries three nullable identifiers as a value object, compared, hashed and printed field by
 * field so equal instances behave alike in sets and maps.
 */
package com.quadevel.assessment.data.model.eventbus

class EventBusFormGroupSubmitSuccess(val formGroupSubmissionExternalId: String? = null,
                                     val serviceReferenceId: String? = null, val patientId: String? = null) {

    /**
     * Two instances are equal only when all three identifiers match, with null matching only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventBusFormGroupSubmitSuccess) return false

        if (formGroupSubmissionExternalId != other.formGroupSubmissionExternalId) return false
        if (serviceReferenceId != other.serviceReferenceId) return false
        if (patientId != other.patientId) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null field contributes 0 and each step multiplies by 31, so all three null gives 0.
        var result = formGroupSubmissionExternalId?.hashCode() ?: 0
        result = 31 * result + (serviceReferenceId?.hashCode() ?: 0)
        result = 31 * result + (patientId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EventBusFormGroupSubmitSuccess(formGroupSubmissionExternalId=$formGroupSubmissionExternalId, " +
                "serviceReferenceId=$serviceReferenceId, patientId=$patientId)"
    }
}
