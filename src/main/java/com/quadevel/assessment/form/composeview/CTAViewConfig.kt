/*
 * Groups the inputs of a form's CTA row: three button-visibility flags, two enabled flags, the
 * view model, the form interface, a nullable group source and an observable submit label.
 */
package com.quadevel.assessment.form.composeview

import androidx.compose.runtime.MutableState
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.FormInterface

/**
 * Because mutableSubmitText is a MutableState, writing to it recomposes any composable that reads
 * it.
 */
data class CTAViewConfig(
    val showPreviousButton: Boolean,
    val showSubmitButton: Boolean,
    val showNextButton: Boolean,
    val assessmentViewModel: AssessmentViewModel,
    val formInterface: FormInterface,
    val isEnabled: Boolean,
    val isSummaryEnabled: Boolean,
    val formGroupSource: String?,
    val mutableSubmitText: MutableState<String>
)
