/*
 * Shows a modal bottom sheet reporting that the assessment form failed to load, but only while the
 * view model's showFormErrorBottomSheet flag is true when this composes. The sheet stacks a drag
 * handle, an error image, a title, a message and two vertical buttons. Each button runs its own
 * callback and then onDismiss, and swiping away or tapping outside calls onDismiss directly.
 * Nothing in this file writes the flag, so whether the sheet goes away depends on what the
 * caller's onDismiss does.
 */
package com.quadevel.assessment.form.view

import androidx.compose.material3.ExperimentalMaterial3Api
import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.compose.view.GenericModalBottomSheetComposeView
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.data.BottomSheetAttributesData
import com.quadevel.designsystem.compose.molecules.showBottomSheetCtaVariantTwoVertical
import com.quadevel.designsystem.compose.molecules.showBottomSheetHandler2

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FormErrorBottomSheet(
    assessmentViewModel: AssessmentViewModel,
    onTryAgainClick: () -> Unit,
    onHelpCenterClick: () -> Unit,
    onDismiss: () -> Unit = {}
) {
    // An early return emits nothing, so while the flag is false no sheet exists in the composition
    // at all.
    if (assessmentViewModel.showFormErrorBottomSheet.value.not()) {
        return
    }

    // isSheetVisible can stay fixed at true because the early return above already decides whether
    // the sheet is shown.
    GenericModalBottomSheetComposeView(
        isSheetVisible = true,
        content = {
            Column(
                modifier = Modifier.padding(bottom = dimensionResource(id = R.dimen.hds_bottomsheet_padding)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // The handle comes first so it sits at the top of the centred column.
                showBottomSheetHandler2()

                // A null contentDescription marks the image as decorative, so screen readers skip
                // it. Its size reuses the rippleRadius dimension.
                Image(
                    painter = painterResource(id = com.quadevel.assessment.R.drawable.asessment_ic_error),
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(com.quadevel.androidcommons.R.dimen.rippleRadius))
                )

                // The font size takes the numeric part of a dp dimension and reads it as sp. For
                // example, a 16dp resource becomes 16.sp, so the text still follows the user's
                // font scaling. If loadFontOrDefault returns null, the font falls back to
                // Typeface.DEFAULT.
                Text(
                    text = stringResource(com.quadevel.androidcommons.R.string.something_went_wrong),
                    modifier = Modifier.padding(
                        start = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp),
                        top = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp),
                        end = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp),
                    ),
                    color = colorResource(com.quadevel.androidcommons.R.color.color_333333),
                    fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_16sp).value.sp,
                    fontFamily = FontFamily(
                        LocalContext.current.loadFontOrDefault(
                            com.quadevel.androidcommons.R.font.nunito_semibold
                        ) ?: Typeface.DEFAULT
                    ),
                )

                // This spacer adds a small gap, while the title and message each also carry their
                // own 16dp top padding.
                Spacer(modifier = Modifier.height(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_4dp)))

                // The message uses a lighter colour and the assessment module's own 12sp
                // dimension, which sets it apart from the title. Its font uses the same null
                // fallback as the title.
                Text(
                    text = stringResource(com.quadevel.assessment.R.string.assessment_load_form_error),
                    modifier = Modifier.padding(
                        start = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp),
                        top = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp),
                        end = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp),
                    ),
                    color = colorResource(com.quadevel.androidcommons.R.color.color_666666),
                    fontSize = dimensionResource(id = com.quadevel.assessment.R.dimen.textsize_12sp).value.sp,
                    fontFamily = FontFamily(
                        LocalContext.current.loadFontOrDefault(
                            com.quadevel.androidcommons.R.font.nunito
                        ) ?: Typeface.DEFAULT
                    ),
                )

                Spacer(modifier = Modifier.height(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp)))

                // The first button is retry and the second is the help centre. Both are wrapped by
                // the helpers below, so each one also triggers dismissal.
                showBottomSheetCtaVariantTwoVertical(
                    BottomSheetAttributesData(
                        firstCtaText = stringResource(com.quadevel.androidcommons.R.string.try_again),
                        secondCtaText = stringResource(com.quadevel.assessment.R.string.assessment_view_help_center),
                        onFirstCTAClick = {
                            onTryAgainClicked(onTryAgainClick, onDismiss)
                        },
                        onSecondCTAClick = {
                            onHelpCenterClicked(
                                onHelpCenterClick,
                                onDismiss
                            )
                        }
                    )
                )
            }
        },
        onDismissRequest = onDismiss
    )
}

/**
 * The retry action runs before onDismiss. The caller's retry therefore starts before any state
 * change it makes in onDismiss.
 */
private fun onTryAgainClicked(onTryAgain: () -> Unit, onDismiss: () -> Unit) {
    onTryAgain()
    onDismiss()
}

/**
 * This follows the same order as retry: open the help centre first, then dismiss.
 */
private fun onHelpCenterClicked(onHelpCenter: () -> Unit, onDismiss: () -> Unit) {
    onHelpCenter()
    onDismiss()
}
