/*
 * Fixed set of six input section kinds, one constant per section.
 */
package com.quadevel.eprescription.model

enum class InputSectionType {
    SYMPTOMS,
    MEDICAL_HISTORY,
    TREATMENT_GOALS,
    PROGRESS,
    IMPORTANT_NOTES,
    FINAL_RESULTS
}
