package com.quadevel.assessment.data

/**
 * AssessmentClickActions has click actions specific to assessment
 */
enum class AssessmentClickActions {
    /**
     * DISMISS is the only click action this enum defines.
     */
    DISMISS
}
