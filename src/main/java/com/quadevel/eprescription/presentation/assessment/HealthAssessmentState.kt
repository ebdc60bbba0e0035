/*
 * Holds one immutable snapshot of the assessment screen: the current assessment, the selectable
 * configurations, the note being typed, whether Done is enabled and which screen to show.
 */
package com.quadevel.eprescription.presentation.assessment

import androidx.compose.runtime.Immutable
import com.quadevel.eprescription.domain.model.HealthAssessmentRequest
import com.quadevel.eprescription.network.model.AssessmentConfig

@Immutable
data class HealthAssessmentState(
    val assessment: HealthAssessmentRequest? = null,
    val assessmentList: List<AssessmentConfig> = emptyList(),
    val doctorNote: String = "",
    val isDoneEnabled: Boolean = false,
    val route: HealthAssessmentRoute = HealthAssessmentRoute.ShowList,
)
