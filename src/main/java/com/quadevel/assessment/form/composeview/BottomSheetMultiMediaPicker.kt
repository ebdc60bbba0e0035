/*
 * Shows a modal bottom sheet that offers Camera and Gallery rows, plus an optional Others row, and
 * hands each tap to a callback from the caller. GenericModalBottomSheetComposeView receives a
 * Column holding the sheet handle, a title and the option rows, and its dismiss request is passed
 * on to onDismiss. Every typeface comes from loadFontOrDefault, with Typeface.DEFAULT used when
 * that returns null. The composable keeps no state of its own, so each recomposition decides what
 * to show from showOthers and othersDescription alone.
 */
package com.quadevel.assessment.form.composeview

import androidx.compose.material3.ExperimentalMaterial3Api
import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.compose.view.GenericModalBottomSheetComposeView
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.molecules.showBottomSheetHandler2

/**
 * All four callbacks default to no-ops, so a caller passes only the ones it needs. A row's click
 * handler calls only its own callback and never onDismiss. othersDescription is shown only when
 * showOthers is true.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheetMultiMediaPicker(
    othersDescription: String,
    showOthers: Boolean = true,
    onCameraClick: () -> Unit = {},
    onGalleryClick: () -> Unit = {},
    onOthersClick: () -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    // The content lambda draws everything inside the sheet, and onDismissRequest only forwards to
    // onDismiss.
    GenericModalBottomSheetComposeView(
        true,
        content = {
            Column(
                modifier = Modifier
                    .padding(
                        bottom = dimensionResource(id = R.dimen.margin_20dp)
                    )
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The handle is emitted first, so it sits at the top of the Column, above the
                // title.
                showBottomSheetHandler2()
                // LocalContext is a composition local, so it is read inside the composable content
                // lambda and then shared by every font lookup below.
                val context = LocalContext.current
                // The elvis fallback guarantees that toFontFamily gets a non-null Typeface even if
                // the bundled font fails to load.
                val nunitoSemiBoldTypeface =
                    context.loadFontOrDefault(R.font.nunito_semibold) ?: Typeface.DEFAULT
                // fontSize takes the Dp number that dimensionResource returns and reuses it as sp,
                // so a resource resolving to 20 becomes 20.sp.
                Text(
                    stringResource(R.string.select_an_option),
                    modifier = Modifier
                        .padding(
                            start = dimensionResource(id = R.dimen.margin_16dp),
                            top = dimensionResource(id = R.dimen.margin_20dp),
                            end = dimensionResource(id = R.dimen.margin_16dp)
                        )
                        .fillMaxWidth(),
                    color = colorResource(
                        id = R.color.color_333333
                    ),
                    fontSize = dimensionResource(id = R.dimen.textsize_20sp).value.sp,
                    fontFamily = nunitoSemiBoldTypeface.toFontFamily()
                )

                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_16dp)))
                // Modifier order matters here. Padding is applied before fillMaxWidth and
                // clickable, so the tappable area covers the full width minus the 16dp inset on
                // each side, not the inset itself.
                Row(
                    modifier = Modifier
                        .padding(
                            horizontal = dimensionResource(id = R.dimen.margin_16dp)
                        )
                        .fillMaxWidth()
                        .clickable { onCameraClick.invoke() },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The image is marked decorative for accessibility, and the row's text serves
                    // as its spoken label.
                    Image(
                        painter = painterResource(id = R.drawable.ic_camera_picker),
                        contentDescription = null
                    )

                    // The camera row puts a 14dp gap between icon and label, while the gallery and
                    // others rows use 16dp.
                    Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.margin_14dp)))
                    // Each row loads its own typeface instead of reusing one shared value, so a
                    // change to one row's font leaves the others as they are.
                    val nunitoTypeface =
                        context.loadFontOrDefault(R.font.nunito) ?: Typeface.DEFAULT
                    Text(
                        stringResource(R.string.camera),
                        color = colorResource(
                            id = R.color.color_333333
                        ),
                        fontSize = dimensionResource(id = R.dimen.textsize_16sp).value.sp,
                        fontFamily = nunitoTypeface.toFontFamily(),
                        textAlign = TextAlign.Start
                    )
                }

                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_16dp)))
                // This row has the same layout and modifier order as the camera row; only the
                // icon, the label and the callback differ.
                Row(
                    modifier = Modifier
                        .padding(
                            horizontal = dimensionResource(id = R.dimen.margin_16dp)
                        )
                        .fillMaxWidth()
                        .clickable { onGalleryClick.invoke() },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_gallery),
                        contentDescription = null
                    )

                    Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.margin_16dp)))
                    val nunitoTypeface =
                        context.loadFontOrDefault(R.font.nunito) ?: Typeface.DEFAULT
                    Text(
                        stringResource(R.string.gallery),
                        color = colorResource(
                            id = R.color.color_333333
                        ),
                        fontSize = dimensionResource(id = R.dimen.textsize_16sp).value.sp,
                        fontFamily = nunitoTypeface.toFontFamily(),
                        textAlign = TextAlign.Start
                    )
                }

                // When showOthers is false, both this spacer and the whole row are left out of
                // composition. othersDescription is then never drawn, and onOthersClick cannot be
                // triggered.
                if (showOthers) {
                    Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_16dp)))
                    Row(
                        modifier = Modifier
                            .padding(
                                horizontal = dimensionResource(id = R.dimen.margin_16dp)
                            )
                            .fillMaxWidth()
                            .clickable { onOthersClick.invoke() },
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_file),
                            contentDescription = null
                        )

                        Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.margin_16dp)))
                        // The inner Column stacks the Others label above its description, and both
                        // sit to the right of the file icon.
                        Column(
                            modifier = Modifier,
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            val nunitoTypeface =
                                context.loadFontOrDefault(R.font.nunito) ?: Typeface.DEFAULT
                            Text(
                                stringResource(R.string.others),
                                color = colorResource(
                                    id = R.color.color_333333
                                ),
                                fontSize = dimensionResource(id = R.dimen.textsize_16sp).value.sp,
                                fontFamily = nunitoTypeface.toFontFamily(),
                                textAlign = TextAlign.Start
                            )

                            // A separate typeface value is loaded for the description, so its font
                            // can be changed without touching the label above it.
                            val nunitoTypefaceDesc =
                                context.loadFontOrDefault(R.font.nunito) ?: Typeface.DEFAULT
                            // The description is set at 10sp, below the 16sp label, and shows
                            // whatever text the caller passes, including an empty string.
                            Text(
                                othersDescription,
                                color = colorResource(
                                    id = R.color.color_333333
                                ),
                                fontSize = dimensionResource(id = R.dimen.textsize_10sp).value.sp,
                                fontFamily = nunitoTypefaceDesc.toFontFamily(),
                                textAlign = TextAlign.Start
                            )
                        }
                    }
                }
                // This trailing spacer adds to the outer Column's 20dp bottom padding, so the last
                // visible row keeps space below it whether or not the Others row is shown.
                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_16dp)))
            }
        },
        onDismissRequest = {
            onDismiss.invoke()
        })
}
