/*
 * Names the two screens the assessment flow can show: a list or a detail view.
 */
package com.quadevel.eprescription.presentation.assessment

sealed class HealthAssessmentRoute {
    object ShowList : HealthAssessmentRoute()

    object ShowDetail : HealthAssessmentRoute()
}
