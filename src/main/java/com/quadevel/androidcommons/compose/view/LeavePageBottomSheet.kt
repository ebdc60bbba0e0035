/*
 * A stateless Compose bottom sheet body asks the user to confirm leaving a page, showing a grab
 * hook, a title, a description and a row with a cancel button and a leave button. The two
 * callbacks go straight to the buttons' click handlers, so dismissing the sheet or navigating away
 * is left to the caller. Each element carries a test tag, and the root column's semantics flag
 * publishes those tags as resource ids so UI tests can find them.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.toFontFamily

import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight

/**
 * cancelButtonOnClick drives the secondary button and leaveButtonOnClick drives the primary
 * button. Neither is called during composition, only when its button is tapped.
 */
@Composable
fun LeavePageBottomSheetCompose(cancelButtonOnClick: () -> Unit, leaveButtonOnClick: () -> Unit) {
    // The clip rounds only the top corners and comes before the background in the chain, so the
    // white fill is cut to that shape. Placing the background before the clip would leave square
    // white corners behind the rounded edge.
    Column(
        modifier = Modifier
            .clip(
                RoundedCornerShape(
                    topStart = dimensionResource(id = R.dimen.margin_10dp),
                    topEnd = dimensionResource(id = R.dimen.margin_10dp)
                )
            )
            .fillMaxWidth()
            .background(colorResource(id = R.color.white))
            // Exposes the test tags below as resource ids for UI tests
            .semantics { testTagsAsResourceId = true },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The hook is a thin bar sized by the margin_46dp and margin_4dp dimensions and centred by
        // its own align, which overrides the column's Start alignment. The padding comes before
        // the size and the background, so the gap above the bar is not painted in the hook colour.
        Box(
            modifier = Modifier
                .testTag("hook")
                .padding(top = dimensionResource(id = R.dimen.margin_10dp))
                .width(dimensionResource(id = R.dimen.margin_46dp))
                .height(dimensionResource(id = R.dimen.margin_4dp))
                .align(Alignment.CenterHorizontally)
                .background(colorResource(id = R.color.bottomsheet_hook))
        )
        // The resolved dimension already carries the font scale, so toSp takes it out again. If the
        // font fails to load, fontFamily is null and Text keeps its default family.
        Text(
            text = stringResource(id = R.string.leave_page_title),
            modifier = Modifier
                .testTag("profileLeaveTitle")
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(id = R.dimen.margin_16dp),
                    top = dimensionResource(id = R.dimen.margin_16dp),
                ),
            color = colorResource(id = R.color.color_424242),
            fontSize = with(LocalDensity.current) { dimensionResource(id = R.dimen.textsize_18sp).toSp() },
            fontFamily = loadFontOrDefault(LocalContext.current, R.font.nunito_bold)?.toFontFamily()
        )
        // Unlike the title, this text also has end padding, so a long description wraps before the
        // right edge. Its size uses the same toSp conversion, so the font scale is applied once.
        Text(
            text = stringResource(id = R.string.leave_page_desc),
            modifier = Modifier
                .testTag("profileLeaveDesc")
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(id = R.dimen.margin_16dp),
                    top = dimensionResource(id = R.dimen.margin_8dp),
                    end = dimensionResource(id = R.dimen.margin_16dp)
                ),
            color = colorResource(id = R.color.color_424242),
            fontSize = with(LocalDensity.current) { dimensionResource(id = R.dimen.textsize_14sp).toSp() },
            fontFamily = loadFontOrDefault(LocalContext.current, R.font.nunito)?.toFontFamily()
        )
        // The 16dp padding applies on all four sides of the button row, which gives the space
        // below the buttons at the bottom of the sheet.
        Row(
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier
                .fillMaxWidth()
                .padding(dimensionResource(id = R.dimen.margin_16dp))
        ) {
            // Both buttons take weight 1f, so they split whatever width the fixed spacer leaves.
            // For example, 300dp of row content minus the 16dp spacer gives each button 142dp.
            // Cancel is always enabled.
            secondaryButton(
                modifier = Modifier
                    .testTag("cancelBtn")
                    .weight(1f)
                    .height(dimensionResource(id = R.dimen.margin_40dp)),
                buttonAttributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.LARGE,
                    text = stringResource(id = R.string.action_cancel),
                    isEnabled = true,
                    onClick = cancelButtonOnClick
                )
            )
            // The spacer has a fixed width and is measured before the weighted buttons, so the gap
            // stays 16dp at any screen width.
            Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.margin_16dp)))
            // The leave action sits to the right in primary style and shares the cancel button's
            // weight and 40dp height, so the two buttons keep the same size.
            PrimaryButtonCompose(
                modifier = Modifier
                    .testTag("yesLeaveBtn")
                    .weight(1f)
                    .height(dimensionResource(id = R.dimen.margin_40dp)),
                buttonAttributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.LARGE,
                    text = stringResource(id = R.string.yes_leave),
                    isEnabled = true,
                    onClick = leaveButtonOnClick
                )
            )
        }
    }
}
