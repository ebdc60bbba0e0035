/*
 * Bundles the inputs a form screen needs: modifier, context, optional image and video URLs, form
 * interface and view model, plus the video error flag, video status and callbacks that update
 * them.
 */
package com.quadevel.assessment.form.composeview

import android.content.Context
import androidx.compose.ui.Modifier
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.FormInterface

data class FormIntroConfig(
    val modifier: Modifier,
    val imageUrl: String?,
    val context: Context,
    val videoUrl: String?,
    val formInterface: FormInterface,
    val assessmentViewModel: AssessmentViewModel,
    val hasVideoLoadErrorOccurred: Boolean,
    val videoStatus: String?,
    val setVideoLoadError: (Boolean) -> Unit,
    val setVideoLoader: (String) -> Unit,
)
