/*
 * Renders a bottom sheet from a GenericBottomSheetData: a white container with rounded top
 * corners, a hook bar, an optional title, an optional image next to an optional message, and
 * optional negative and positive text buttons. Each optional piece is drawn only when its field is
 * non-empty, or for the image, when its resource id is neither null nor -1. A button click goes
 * through onNegativeClick or onPositiveClick. These first notify the data's callback with the
 * request code and then call onDismiss, so the result is delivered before the caller closes the
 * sheet. Each element carries a test tag, and the tags are exposed as resource ids.
 */
package com.quadevel.androidcommons.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.bottomSheet.GenericBottomSheetData
import com.quadevel.androidcommons.utils.loadFontOrDefault
import java.util.Locale

/**
 * onDismiss defaults to a no-op. If a caller omits it, button clicks still reach the data's
 * callback, but nothing here closes the sheet.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Suppress("LongMethod", "ComplexMethod")
@Composable
fun GenericBottomSheet(
    genericBottomSheetData: GenericBottomSheetData,
    onDismiss: () -> Unit = { },
) {
    // Only the top corners are clipped, so the sheet reads as rising from the bottom edge.
    // testTagsAsResourceId lets the testTag values below be found as resource ids by UI test
    // tools.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    topStart = dimensionResource(id = R.dimen.margin_10dp),
                    topEnd = dimensionResource(id = R.dimen.margin_10dp),
                ),
            )
            .background(
                colorResource(id = R.color.white),
            ).semantics { testTagsAsResourceId = true },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // This column exists only to centre the hook bar horizontally, while the outer column
        // aligns its other children to the start.
        Column(
            Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(id = R.dimen.margin_16dp),
                    end = dimensionResource(id = R.dimen.margin_16dp),
                    bottom = dimensionResource(id = R.dimen.margin_16dp),
                    top = dimensionResource(id = R.dimen.margin_8dp),
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A small bar in the bottomsheet_hook colour, drawn as a handle at the top of the
            // sheet.
            Box(
                Modifier
                    .size(
                        width = dimensionResource(id = R.dimen.margin_46dp),
                        height = dimensionResource(id = R.dimen.margin_4dp),
                    ).background(colorResource(id = R.color.bottomsheet_hook)),
            )
        }

        // isNullOrEmpty smart-casts title to a non-null String for the text argument. A null or ""
        // title skips the Text and its padding entirely.
        if (!genericBottomSheetData.title.isNullOrEmpty()) {
            Text(
                modifier =
                    Modifier
                        .testTag("titleTv")
                        .padding(
                            start = dimensionResource(id = R.dimen.margin_16dp),
                            end = dimensionResource(id = R.dimen.margin_16dp),
                        ),
                text = genericBottomSheetData.title,
                fontFamily =
                    loadFontOrDefault(
                        LocalContext.current,
                        R.font.nunito_semibold,
                    )?.toFontFamily(),
                style =
                    TextStyle(
                        color = colorResource(id = R.color.light_black),
                        fontSize = dimensionResource(id = R.dimen.textsize_16sp).value.sp,
                    ),
            )
        }

        Row(
            modifier =
                Modifier
                    .padding(
                        start = dimensionResource(id = R.dimen.margin_16dp),
                        end = dimensionResource(id = R.dimen.margin_16dp),
                        top = dimensionResource(id = R.dimen.margin_8dp),
                    ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Both null and -1 mean "no image". Any other value goes straight to painterResource,
            // which needs a valid drawable id.
            if (genericBottomSheetData.imageRes != null && genericBottomSheetData.imageRes != -1) {
                Image(
                    painter = painterResource(id = genericBottomSheetData.imageRes),
                    contentDescription = null,
                    modifier =
                        Modifier
                            .testTag("ivMessage")
                            .size(dimensionResource(id = R.dimen.margin_72dp))
                            .padding(bottom = dimensionResource(id = R.dimen.margin_8dp)),
                )
            }

            // fillMaxWidth takes whatever width the image leaves in the row. align(Alignment.Top)
            // overrides the row's CenterVertically, so the message starts at the top edge of the
            // image.
            if (!genericBottomSheetData.message.isNullOrEmpty()) {
                Text(
                    modifier =
                        Modifier
                            .testTag("messageTv")
                            .fillMaxWidth()
                            .align(Alignment.Top)
                            .padding(end = dimensionResource(id = R.dimen.margin_10dp)),
                    text = genericBottomSheetData.message,
                    fontFamily =
                        loadFontOrDefault(
                            LocalContext.current,
                            R.font.nunito,
                        )?.toFontFamily(),
                    style =
                        TextStyle(
                            color = colorResource(id = R.color.light_black),
                            fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                        ),
                )
            }
        }
        // SpaceBetween with the Spacer as a middle child places the buttons at opposite ends. With
        // only the positive button, the Spacer sits at the start and the button is pushed to the
        // end. With only the negative button, that button stays at the start. This row has end
        // padding but no start padding, so the buttons rely on their own 10dp padding.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(
                        end = dimensionResource(id = R.dimen.margin_16dp),
                        bottom = dimensionResource(id = R.dimen.margin_8dp),
                    ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (!genericBottomSheetData.negativeButtonText.isNullOrEmpty()) {
                Text(
                    modifier =
                        Modifier
                            .testTag("negativeBtn")
                            .padding(dimensionResource(id = R.dimen.margin_10dp))
                            .clickable {
                                onNegativeClick(genericBottomSheetData, onDismiss)
                            },
                    text = genericBottomSheetData.negativeButtonText.uppercase(Locale.ROOT),
                    color = colorResource(id = R.color.rippelColor),
                    fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                    fontFamily =
                        loadFontOrDefault(
                            LocalContext.current,
                            R.font.nunito_semibold,
                        )?.toFontFamily(),
                )
            }
            // Keeps a minimum gap between the two buttons when the row is too narrow for
            // SpaceBetween to separate them.
            Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.margin_12dp)))
            if (!genericBottomSheetData.positiveButtonText.isNullOrEmpty()) {
                Text(
                    modifier =
                        Modifier
                            .testTag("positiveBtn")
                            .padding(dimensionResource(id = R.dimen.margin_10dp))
                            .clickable {
                                onPositiveClick(genericBottomSheetData, onDismiss)
                            },
                    text = genericBottomSheetData.positiveButtonText.uppercase(Locale.ROOT),
                    color = colorResource(id = R.color.rippelColor),
                    fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                    fontFamily =
                        loadFontOrDefault(
                            LocalContext.current,
                            R.font.nunito_semibold,
                        )?.toFontFamily(),
                )
            }
        }
    }
}

/**
 * The callback's onDismiss runs only when both requestCode and callback are non-null. The
 * sheet-level onDismiss lambda runs in every case, even with no request code.
 */
private fun onNegativeClick(
    genericBottomSheetData: GenericBottomSheetData,
    onDismiss: () -> Unit,
) {
    genericBottomSheetData.requestCode?.let {
        genericBottomSheetData.callback?.onDismiss(
            it.toInt(),
        )
    }
    onDismiss()
}

/**
 * Same order as onNegativeClick: the callback's onResult gets the request code and the data's
 * bundle before the onDismiss lambda runs. Without a requestCode the result is dropped, but the
 * dismissal still happens.
 */
private fun onPositiveClick(
    genericBottomSheetData: GenericBottomSheetData,
    onDismiss: () -> Unit,
) {
    genericBottomSheetData.requestCode?.let {
        genericBottomSheetData.callback?.onResult(
            it.toInt(),
            genericBottomSheetData.bundle,
        )
    }
    onDismiss()
}
