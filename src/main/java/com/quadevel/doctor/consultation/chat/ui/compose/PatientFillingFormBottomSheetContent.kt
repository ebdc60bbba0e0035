/*
 * Shows a modal bottom sheet with an image, a centered header and subheader, and one confirm
 * button. ShowMedicalInfoIfNeeded decides whether the sheet exists at all, and
 * PatientFillingFormBottomSheetContent draws it. Because isSheetVisible is fixed at true, the
 * sheet leaves the screen only when the caller's flag turns false and the gate stops composing it.
 * The button and a dismiss request both call the same callback, so that callback is where the
 * caller should clear the flag.
 */
package com.quadevel.doctor.consultation.chat.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.compose.view.GenericModalBottomSheetComposeView
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.compose.molecules.showBottomSheetHandler2

/**
 * If no handler is passed, the default onActionClick is a no-op, so neither the button nor a
 * dismiss request does anything.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun PatientFillingFormBottomSheetContent(onActionClick: () -> Unit = {}) {
    // Visibility is hard-coded to true, so this view never hides itself here. It is removed only
    // when the caller stops composing it.
    GenericModalBottomSheetComposeView(
        isSheetVisible = true,
        content = {
            Column(
                Modifier.padding(
                    bottom = dimensionResource(id = R.dimen.hds_bottomsheet_padding)
                )
            ) {
                // Called first in the column so it sits at the top of the sheet, above the image.
                showBottomSheetHandler2()

                // A null contentDescription marks the image as decorative for accessibility
                // services.
                Image(
                    painter = painterResource(com.quadevel.doctor.consultation.R.drawable.assessment_info_icon),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .fillMaxWidth()
                )
                // The font size reads a dimension resource and reuses its raw value as sp. For
                // example, a resource of 16 becomes 16.sp, so the text follows that number rather
                // than the Dp unit. The Inter family is loaded as a downloadable Google Font
                // through getProvider().
                Text(
                    text = stringResource(id = com.quadevel.doctor.consultation.R.string.medical_info_header),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                        start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp),
                        top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp),
                        end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp)
                    ),
                    color = colorResource(id = com.quadevel.androidcommons.R.color.color_333333),
                    fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_16sp).value.sp,
                    fontWeight = FontWeight(600),
                    fontFamily = FontFamily(Font(googleFont = GoogleFont("Inter"), fontProvider = getProvider())),
                    textAlign = TextAlign.Center
                )
                // This spacer and the subheader's top padding both use margin_8dp, so the gap
                // between the two texts is twice that resource.
                Spacer(
                    modifier = Modifier
                        .height(
                            height = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp)
                        )
                )
                // The subheader has the same layout as the header but uses a lighter color, a
                // smaller size resource and normal weight. Its size uses the same value-to-sp
                // conversion.
                Text(
                    text = stringResource(id = com.quadevel.doctor.consultation.R.string.medical_info_subheader),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp),
                            top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp),
                            end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp)
                        ),
                    color = colorResource(id = com.quadevel.androidcommons.R.color.color_666666),
                    fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_12sp).value.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily(Font(googleFont = GoogleFont("Inter"), fontProvider = getProvider())),
                    textAlign = TextAlign.Center
                )
                // The margin_32dp spacer separates the text block from the button.
                Spacer(
                    modifier = Modifier
                        .height(
                            height = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_32dp)
                        )
                )
                // The horizontal padding is applied before fillMaxWidth, so the button fills the
                // width that is left inside the margins. Its onClick uses the same callback as
                // onDismissRequest, so tapping the button and dismissing the sheet follow one
                // path.
                PrimaryButtonCompose(
                    modifier = Modifier
                        .padding(horizontal = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp))
                        .fillMaxWidth(),
                    buttonAttributes = ButtonAttributes(
                        buttonHeight = ButtonHeight.LARGE,
                        text = stringResource(id = com.quadevel.doctor.consultation.R.string.got_it),
                        isEnabled = true,
                        isH4dButton = true,
                        onClick = { onActionClick() }
                    )
                )
            }
        },
        onDismissRequest = { onActionClick() }
    )
}

/**
 * This is the public entry point, and onDismiss becomes the sheet's onActionClick.
 */
@Composable
fun ShowMedicalInfoIfNeeded(
    showMedicalInfo: Boolean,
    onDismiss: () -> Unit
) {
    // When the flag is false, nothing is composed and no sheet appears, which is how the sheet is
    // hidden.
    if (!showMedicalInfo) return
    PatientFillingFormBottomSheetContent(onDismiss)
}
