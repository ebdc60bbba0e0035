/*
 * Renders the estimated-total block: a label with the preformatted total on one row, plus a
 * warning row with an icon and banner text when the state flags an over amount. All data comes
 * from AffordabilityTotalState; the composable formats nothing and holds no state of its own. Test
 * tags on the column, the value and the warning row let UI tests find each part.
 */
package com.quadevel.eprescription.presentation.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.quadevel.eprescription.R

/**
 * These internal tags let tests in the module locate the block, the value text and the warning
 * row.
 */
internal const val AFFORDABILITY_TOTAL_TAG = "affordability_total"
internal const val AFFORDABILITY_TOTAL_VALUE_TAG = "affordability_total_value"
internal const val AFFORDABILITY_OVER_AMOUNT_TAG = "affordability_over_amount"

@Composable
internal fun AffordabilityTotalSection(
    state: AffordabilityTotalState,
    modifier: Modifier = Modifier,
) {
    // dimensionResource returns Dp, and its number is reused as sp. A resource of 14 becomes
    // 14.sp, which follows the user's font scale.
    val textSize14 = dimensionResource(R.dimen.textsize_14sp).value.sp

    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .testTag(AFFORDABILITY_TOTAL_TAG),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        /*
         * "Est. total" label on the left and the value on the right; the over-amount warning is
         * shown as a separate row below.
         */
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) pushes the value to the right edge, and a long label wraps instead of
            // pushing the value off screen.
            Text(
                modifier = Modifier.weight(1f),
                text = stringResource(R.string.affordability_est_total),
                style =
                    TextStyle(
                        fontFamily = FontFamily.Default,
                        fontSize = textSize14,
                        color = colorResource(com.quadevel.androidcommons.R.color.color_666666),
                    ),
            )
            // estimatedTotal is shown exactly as given, at a fixed 18sp that is larger than the
            // label.
            Text(
                text = state.estimatedTotal,
                modifier = Modifier.testTag(AFFORDABILITY_TOTAL_VALUE_TAG),
                style =
                    TextStyle(
                        fontFamily = FontFamily.Default,
                        fontSize = 18.sp,
                        color = colorResource(com.quadevel.androidcommons.R.color.color_333333),
                    ),
            )
        }
        // When the flag is false, the row is left out of the composition entirely, so tests can
        // check that the tag is absent.
        if (state.isOverAmount) {
            Row(
                modifier =
                    Modifier
                        .padding(top = dimensionResource(R.dimen.margin_8dp))
                        .testTag(AFFORDABILITY_OVER_AMOUNT_TAG),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The icon has no content description because the banner text beside it carries
                // the meaning.
                Image(
                    painter = painterResource(R.drawable.ic_warning_orange_filled),
                    contentDescription = null,
                    // Top padding nudges the 20dp warning icon down to line up with the text.
                    modifier =
                        Modifier
                            .padding(top = dimensionResource(R.dimen.margin_2dp))
                            .size(dimensionResource(R.dimen.margin_20dp)),
                )
                // The 12dp-margin spacer separates the icon from the banner text.
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.margin_12dp)))
                // weight(1f) gives the banner the remaining width, so long text wraps beside the
                // icon.
                Text(
                    modifier = Modifier.weight(1f),
                    text = stringResource(R.string.affordability_over_amount_banner),
                    style =
                        TextStyle(
                            fontFamily = FontFamily.Default,
                            fontSize = textSize14,
                            color = colorResource(R.color.color_764711),
                        ),
                )
            }
        }
    }
}
