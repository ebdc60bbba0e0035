/*
 * Bundles what a question view needs into one immutable value: the form element and its API
 * element, media URLs, loader strings, load-error flags, the view model and form interface, plus
 * setter callbacks through which the view reports loader and error changes.
 */
package com.quadevel.assessment.form.composeview

import androidx.compose.ui.Modifier

import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.ElementsApi
import com.quadevel.assessment.data.model.FormElement
import com.quadevel.assessment.data.model.FormInterface

/**
 * Being a data class, equals and copy cover all sixteen properties, including the lambda fields.
 */
data class QuestionConfig(
    val modifier: Modifier,
    val formElement: FormElement,
    val element: ElementsApi,
    val imageUrl: String,
    val videoUrl: String,
    val fileUrl: String,
    val imageLoader: String,
    val assessmentViewModel: AssessmentViewModel,
    val formInterface: FormInterface,
    val hasImageLoadErrorOccurred: Boolean,
    val hasVideoLoadErrorOccurred: Boolean,
    val videoLoader: String,
    val setImageLoader: (String) -> Unit,
    val setVideoLoader: (String) -> Unit,
    val setImageLoadErrorOccured: (Boolean) -> Unit,
    val setVideoLoadErrorOccured: (Boolean) -> Unit
)
