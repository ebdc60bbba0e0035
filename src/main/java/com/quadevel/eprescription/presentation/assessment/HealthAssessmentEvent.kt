/*
 * Events for the health assessment screen; NavigateBack is the only one.
 */
package com.quadevel.eprescription.presentation.assessment

sealed class HealthAssessmentEvent {
    object NavigateBack : HealthAssessmentEvent()
}
