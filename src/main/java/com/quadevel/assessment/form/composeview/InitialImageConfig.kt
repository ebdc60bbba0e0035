/*
 * Groups what an initial image needs: view model, form, URL and initial value, plus the loader and
 * error state with callbacks that update each.
 */
package com.quadevel.assessment.form.composeview

import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.FormInterface

data class InitialImageConfig(
    val assessmentViewModel: AssessmentViewModel,
    val imageUrl: String?,
    val initialImage: String?,
    val formInterface: FormInterface,
    val imageLoader: String,
    val hasImageLoadErrorOccurred: Boolean,
    val setImageLoader: (String) -> Unit,
    val setImageLoadErrorOccured: (Boolean) -> Unit
)
