/*
 * Draws the content of a bottom sheet: a white column with rounded top corners holding a small
 * centred bar, a title, a subtitle, a primary button and an optional close button. It keeps no
 * state of its own. Every text, the icon and both click actions come from the caller, and taps are
 * passed back through the two callbacks. Test tags on the bar, texts and buttons are exposed as
 * resource ids for UI tests.
 */
package com.quadevel.flores.dialogs

import android.graphics.Typeface
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight

/**
 * Only the close label is read from resources here. When showCloseButton is false, both the close
 * button and the gap above it are left out. A null leftIcon is passed unchanged to the primary
 * button's attributes.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun MaxLoginAttemptsBottomSheetContent(
    title: String,
    subtitle: String,
    buttonText: String,
    showCloseButton: Boolean,
    leftIcon: Int?,      // Optional icon for first button
    onFirstButtonClick: () -> Unit,  // Primary action
    onCloseClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Modifier order matters here. The clip comes before the background, so the white fill takes
    // the rounded top corners. The bottom padding comes after the background, so the padded strip
    // at the bottom is also white. testTagsAsResourceId lets the child testTags show up as
    // resource ids to view-based test tools.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    topStart = dimensionResource(id = R.dimen.margin_12dp),
                    topEnd = dimensionResource(id = R.dimen.margin_12dp),
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp
                )
            )
            .background(colorResource(com.quadevel.flores.R.color.white))
            .padding(bottom = dimensionResource(id = R.dimen.margin_16dp))
            .semantics { testTagsAsResourceId = true },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        //  Top Hook
        Spacer(
            modifier = Modifier
                .padding(top = dimensionResource(id = R.dimen.margin_8dp))
                .width(dimensionResource(id = com.quadevel.flores.R.dimen.margin_46dp))
                .height(dimensionResource(id = com.quadevel.flores.R.dimen.margin_4dp))
                .align(Alignment.CenterHorizontally)
                .background(
                    color = colorResource(id = R.color.bottomsheet_hook),
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.margin_2dp))
                )
                .testTag("hook")
        )

        // Title
        val contentKitContext = LocalContext.current
        // The elvis fallback shows that loadFontOrDefault can return null, in which case the
        // platform bold typeface is used. The call sits directly in the composable body, so it
        // runs again on every recomposition.
        val titleFont =
            loadFontOrDefault(contentKitContext, R.font.nunito_bold) ?: Typeface.DEFAULT_BOLD
        // The title has no fillMaxWidth and only start padding, so it wraps to its text width. Its
        // font size takes the numeric value of a dimen and reuses it as sp. For example, a dimen
        // of 18dp gives 18f, which becomes 18.sp and then follows the user's font scale.
        Text(
            text = title,
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.margin_16dp),
                    top = dimensionResource(id = R.dimen.margin_20dp)
                )
                .testTag("tvHeader"),
            color = colorResource(id = com.quadevel.flores.R.color.black_color),
            fontSize = dimensionResource(id = R.dimen.textsize_18sp).value.sp,
            fontFamily = FontFamily(titleFont)
        )

        // Subtitle
        val bodyFont = loadFontOrDefault(contentKitContext, R.font.nunito) ?: Typeface.DEFAULT
        // The subtitle fills the width and has both start and end margins, so long text wraps
        // inside the side margins instead of running to the edge.
        Text(
            text = subtitle,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(id = R.dimen.margin_16dp),
                    top = dimensionResource(id = com.quadevel.flores.R.dimen.margin_4dp),
                    end = dimensionResource(id = R.dimen.margin_16dp)
                )
                .testTag("tvtextinfo"),
            color = colorResource(id = com.quadevel.flores.R.color.black_color),
            fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
            fontFamily = FontFamily(bodyFont)
        )

        // The outer column only pads the bottom, so the side margins for the buttons are set here
        // on the inner column.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(id = R.dimen.margin_16dp),
                    top = dimensionResource(id = R.dimen.margin_16dp),
                    end = dimensionResource(id = R.dimen.margin_16dp)
                )
        ) {
            // Primary Button
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("firstButton"),
                contentAlignment = Alignment.TopStart
            ) {
                // The button is marked enabled both through the enabled argument and through
                // isEnabled in its attributes. Each tap calls onFirstButtonClick once through the
                // wrapping lambda.
                PrimaryButtonCompose(
                    enabled = true,
                    buttonAttributes = ButtonAttributes(
                        buttonHeight = ButtonHeight.LARGE,
                        text = buttonText,
                        isEnabled = true,
                        leftIcon = leftIcon,
                        onClick = { onFirstButtonClick() }
                    )
                )
            }

            // Close Button
            if (showCloseButton) {
                // This gap is inside the if block, so hiding the close button leaves no empty
                // space under the primary button.
                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_12dp)))

                // The Box carries the closeButton test tag so tests can find the secondary button,
                // which gets no modifier of its own.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("closeButton"),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The close label comes from a string resource, not from the caller. A tap
                    // calls onCloseClick.
                    secondaryButton(
                        centreAlignment = true,
                        buttonAttributes = ButtonAttributes(
                            buttonHeight = ButtonHeight.LARGE,
                            text = stringResource(com.quadevel.flores.R.string.fl_close),
                            isEnabled = true,
                            onClick = { onCloseClick() }
                        )
                    )
                }
            }
        }
    }
}
