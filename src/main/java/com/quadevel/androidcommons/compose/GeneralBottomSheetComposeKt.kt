/*
 * Renders a bottom sheet body from a GeneralBottomSheetData: a white column with rounded top
 * corners, a small hook bar, then an optional image, title, message and a row of up to two
 * buttons. Each optional part is drawn only when its field passes a check: non-null and non-empty
 * for text, or non-null and not -1 for the image. Button clicks go through onNegativeClick or
 * onPositiveClick, which call the data's listener first and then the caller's onDismiss, so the
 * host decides how the sheet closes. Test tags on each part are exposed as resource ids by
 * setSemantics on the root column.
 */
package com.quadevel.androidcommons.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat

import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.bottomSheet.GeneralBottomSheetData
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight

/**
 * Keeps no state of its own. Everything shown comes from generalBottomSheetData, and onDismiss
 * runs only after a button's listener callback. When recomposed with new data, each optional part
 * reappears or disappears according to its own check.
 */
@Composable
fun GeneralBottomSheetComposeLayout(
    generalBottomSheetData: GeneralBottomSheetData,
    onDismiss: () -> Unit,
) {
    // Only the top corners are rounded, so the sheet meets the bottom edge squarely. clip comes
    // before background so the white fill follows the rounded shape instead of drawing square
    // corners.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(
                    RoundedCornerShape(
                        topStart = dimensionResource(id = R.dimen.margin_10dp),
                        topEnd = dimensionResource(id = R.dimen.margin_10dp),
                    ),
                )
                .background(colorResource(R.color.white))
                .semantics(mergeDescendants = false) {
                    // Applied on the root so every testTag below (ivIcon, tvTitle, tvDesc,
                    // btnNegative, btnPositive) is exposed as a resource id. mergeDescendants =
                    // false keeps each child as its own semantics node, so each tag stays
                    // addressable on its own.
                    setSemantics()
                },
        verticalArrangement =
            androidx.compose.foundation.layout.Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // This inner column exists only to center the hook bar horizontally, while the outer
        // column keeps Alignment.Start for the text below.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(
                        start = dimensionResource(id = R.dimen.margin_16dp),
                        top = dimensionResource(id = R.dimen.margin_8dp),
                        end = dimensionResource(id = R.dimen.margin_16dp),
                    ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A fixed-size coloured bar with no content and no click or drag handling; it is
            // purely visual.
            Box(
                modifier =
                    Modifier
                        .size(
                            width = dimensionResource(id = R.dimen.margin_46dp),
                            height = dimensionResource(id = R.dimen.margin_4dp),
                        )
                        .background(
                            colorResource(R.color.bottomsheet_hook),
                        ),
            )
        }
        // Both null and -1 mean no image. Any other value is treated as a drawable resource id and
        // handed to painterResource.
        generalBottomSheetData.messageImageDrawable?.takeIf { it != -1 }?.let {
            // A null contentDescription marks the image as decorative for accessibility. align
            // centers it even though the parent column aligns its children to Start.
            Image(
                painter = painterResource(id = it),
                contentDescription = null,
                modifier =
                    Modifier
                        .wrapContentHeight()
                        .wrapContentWidth()
                        .align(Alignment.CenterHorizontally)
                        .padding(
                            start = dimensionResource(id = R.dimen.margin_16dp),
                            top = dimensionResource(id = R.dimen.margin_8dp),
                            end = dimensionResource(id = R.dimen.margin_16dp),
                            bottom = dimensionResource(id = R.dimen.margin_8dp),
                        ).testTag("ivIcon"),
                alignment = Alignment.Center,
            )
        }
        // An empty title is skipped the same way as null, so its top padding is not added either.
        generalBottomSheetData.title?.takeIf { it.isNotEmpty() }?.let {
            // A null typeface leaves fontFamily null, so Text falls back to the family in the
            // style.
            val typeface = LocalContext.current.loadFontOrDefault(R.font.nunito_bold)
            // The font size is a dimension read as Dp whose number is reused as sp. For example, a
            // 18 dp value becomes 18.sp, so the text follows the user's font scale.
            Text(
                text = it,
                modifier =
                    Modifier
                        .testTag("tvTitle")
                        .padding(
                            start = dimensionResource(id = R.dimen.margin_16dp),
                            top = dimensionResource(id = R.dimen.margin_16dp),
                            end = dimensionResource(id = R.dimen.margin_16dp),
                        ),
                style =
                    TextStyle(
                        color = colorResource(R.color.color_424242),
                        fontSize =
                            dimensionResource(
                                id = R.dimen.textsize_18sp,
                            ).value.sp,
                    ),
                fontFamily = typeface?.let { face -> FontFamily(face) },
            )
        }
        // fillMaxWidth lets a long message wrap across the full sheet width, while the title is
        // only as wide as its own text.
        generalBottomSheetData.message?.takeIf { it.isNotEmpty() }?.let {
            val typeface = LocalContext.current.loadFontOrDefault(R.font.nunito)
            Text(
                text = it,
                modifier =
                    Modifier
                        .testTag("tvDesc")
                        .fillMaxWidth()
                        .padding(
                            start = dimensionResource(id = R.dimen.margin_16dp),
                            top = dimensionResource(id = R.dimen.margin_8dp),
                            end = dimensionResource(id = R.dimen.margin_16dp),
                        ),
                style =
                    TextStyle(
                        color = colorResource(R.color.color_424242),
                        fontSize =
                            dimensionResource(
                                id = R.dimen.textsize_14sp,
                            ).value.sp,
                    ),
                fontFamily = typeface?.let { face -> FontFamily(face) },
            )
        }
        // Both buttons use weight(1f), so they share all the width and SpaceEvenly leaves no free
        // space to spread. With two buttons each gets half the row, with one it fills the row, and
        // with none only the padding remains.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(dimensionResource(id = R.dimen.margin_16dp)),
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.SpaceEvenly,
        ) {
            // The end padding here and the start padding on the positive button together form the
            // gap between the two buttons. Because the padding sits inside each weighted slot, it
            // also narrows the button itself.
            generalBottomSheetData.negativeButtonText?.takeIf { it.isNotEmpty() }?.let {
                // This is a Material Button with a grey container. The click calls the listener
                // and then dismisses the sheet, through onNegativeClick.
                Button(
                    onClick = {
                        onNegativeClick(generalBottomSheetData, onDismiss)
                    },
                    modifier =
                        Modifier
                            .testTag("btnNegative")
                            .weight(
                                1.0f,
                            )
                            .height(
                                dimensionResource(id = R.dimen.margin_36dp),
                            )
                            .padding(
                                end =
                                    dimensionResource(
                                        id = R.dimen.margin_8dp,
                                    ),
                            ),
                    shape =
                        RoundedCornerShape(
                            dimensionResource(
                                id = com.quadevel.designsystem.R.dimen.hds_button_border_radius,
                            ),
                        ),
                    colors =
                        ButtonDefaults.buttonColors(
                            containerColor =
                                Color(
                                    ContextCompat.getColor(
                                        LocalContext.current,
                                        R.color.grey_background,
                                    ),
                                ),
                        ),
                ) {
                    // The label is drawn with colorPrimary in a bold face on top of the grey
                    // container set above.
                    ButtonText(text = it)
                }
            }
            generalBottomSheetData.positiveButtonText?.takeIf { it.isNotEmpty() }?.let {
                // The positive button comes from the design system's PrimaryButtonCompose, so its
                // colours and shape follow ButtonAttributes rather than the local styling of the
                // negative button. It is always enabled.
                PrimaryButtonCompose(
                    modifier =
                        Modifier
                            .testTag("btnPositive")
                            .weight(
                                1.0f,
                            ).height(
                                dimensionResource(id = R.dimen.margin_36dp),
                            ).padding(
                                start =
                                    dimensionResource(
                                        id = R.dimen.margin_8dp,
                                    ),
                            ),
                    buttonAttributes =
                        ButtonAttributes(
                            buttonHeight = ButtonHeight.MEDIUM,
                            text = it,
                            isEnabled = true,
                            onClick = {
                                onPositiveClick(generalBottomSheetData, onDismiss)
                            },
                        ),
                )
            }
        }
    }
}

/**
 * Declared on RowScope because Button's content lambda is a RowScope. It uses no RowScope members
 * itself.
 */
@Composable
private fun RowScope.ButtonText(text: String) {
    val typeface = LocalContext.current.loadFontOrDefault(R.font.nunito_bold)
    Text(
        text = text,
        modifier = Modifier.wrapContentWidth(),
        style =
            TextStyle(
                color = colorResource(R.color.colorPrimary),
                fontSize =
                    dimensionResource(
                        id = R.dimen.textsize_14sp,
                    ).value.sp,
            ),
        fontFamily = typeface?.let { face -> FontFamily(face) },
    )
}

/**
 * With a null listener the click only dismisses. A null requestCode is reported as 0, so the
 * listener cannot tell an unset code from an explicit 0. The listener is always called before
 * onDismiss.
 */
private fun onNegativeClick(
    data: GeneralBottomSheetData,
    onDismiss: () -> Unit,
) {
    data.listener?.onNegativeButtonClick(data.requestCode ?: 0)
    onDismiss()
}

/**
 * Follows the same order and the same null-to-0 rule as onNegativeClick, and also passes
 * data.bundle as the extra info, which may be null.
 */
private fun onPositiveClick(
    data: GeneralBottomSheetData,
    onDismiss: () -> Unit,
) {
    data.listener?.onPositiveButtonClick(data.requestCode ?: 0, data.bundle)
    onDismiss()
}

// Exposes test tags as resource ids for UI automation
@OptIn(ExperimentalComposeUiApi::class)
private fun SemanticsPropertyReceiver.setSemantics() {
    testTagsAsResourceId = true
}
