/*
 * Shows a translucent black toast with an upload-failure message picked by `type`, and six seconds
 * later calls `showToast` on the view model with an empty message. The timer is keyed on `type`,
 * so each new non-empty value starts a fresh countdown. An empty `type` adds no text or timer and
 * applies a zero `size` to the outer box. The inner box draws the rounded background, and the text
 * inside it uses a font family built from design-system resources.
 */
package com.quadevel.assessment.form.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.assessment.R
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.designsystem.compose.atoms.fontWeight
import com.quadevel.designsystem.compose.atoms.getProvider

import kotlinx.coroutines.delay

@Composable
internal fun FormUploadToast(
    assessmentViewModel: AssessmentViewModel,
    type: String,
    modifier: Modifier,
) {
    // Only "size_error" and "general_error" map to text; any other non-empty value, such as
    // "upload_error", still gets the timer and the full-size box but shows an empty message.
    val message =
        when (type) {
            "size_error" ->
                stringResource(R.string.assessment_upload_failed_size)
            "general_error" ->
                stringResource(R.string.assessment_upload_failed_general)
            else -> ""
        }

    // When `type` changes, Compose cancels the running `delay` and restarts this block, so a
    // second error within six seconds restarts the timer.
    LaunchedEffect(type) {
        if (type.isNotEmpty()) {
            delay(6000L)
            assessmentViewModel.showToast(message = "")
        }
    }

    // Padding comes before `fillMaxWidth`, so the 16 dp margin sits outside the full-width area,
    // and `zIndex(3f)` draws the toast above siblings in the same parent.
    val toastModifier =
        modifier
            .wrapContentSize()
            .padding(16.dp)
            .zIndex(3f)
            .fillMaxWidth()
            .let {
                if (type.isNotEmpty()) {
                    it
                } else {
                    it.size(0.dp) // Zero size hides the toast
                }
            }

    Box(
        modifier = toastModifier,
    ) {
        Box(modifier = Modifier
            .fillMaxWidth()
            .background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(8.dp))) {
            // The family name comes from a string resource and the weight from an integer resource
            // passed through `fontWeight`; with `bestEffort = false`, the Google Fonts provider
            // must not substitute a close match for the requested font.
            val fontFamily =   FontFamily(
                Font(
                    googleFont =
                    GoogleFont(
                        name =
                        stringResource(
                            id =
                            com.quadevel.designsystem.R
                                .string.hds_text_input_default_font_family,
                        ),
                        bestEffort = false,
                    ),
                    fontProvider = getProvider(),
                    weight =
                    fontWeight(
                        weight =
                        integerResource(
                            id =
                            com.quadevel.designsystem.R
                                .integer.hds_big_banner_text_title_font_weight,
                        ),
                    ),
                ),
            )

            // The dimension resource's numeric value is reused as sp, so a 12 dp resource becomes
            // 12 sp.
            Text(
                text = message,
                modifier = Modifier.padding(16.dp),
                color = Color.White,
                style =
                TextStyle(
                    fontSize =
                    dimensionResource(R.dimen.textsize_12sp).value.sp,
                    fontFamily = fontFamily,
                ),
            )
        }
    }
}
