/*
 * Builds the pieces of a bottom sheet: a row holding one full-width primary call-to-action, a
 * column stacking a primary over a secondary call-to-action, and a top handle drawn as a card with
 * rounded upper corners. The two call-to-action layouts read their texts, button colors and click
 * callbacks from one BottomSheetAttributesData. Padding, spacing, heights, corner radii and the
 * surface color all come from the design-system resources. Test tags from DesignSystemIdentifier
 * mark each container. The functions keep no shared state and can be called in any order.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag

import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.BottomSheetAttributesData
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.compose.data.ButtonParamsData
import com.quadevel.designsystem.utils.DesignSystemIdentifier

/**
 * Public top-level texts that any file in the package can reach; the composables below take their
 * texts from BottomSheetAttributesData, not from these.
 */
const val buttonA = "Button a"
const val title = "Title (Max. 2 lines)"
const val textOfBody = "Body text goes here"

/**
 * This function represents bottom sheet component design with single CTA.
 * It facilitates to create the design of Bottom sheet with single CTA
 * composable function components.
 * @param [bottomSheetAttributesData] attributes which dynamically customizes the Container like
 * CTA color, CTA text and CTA click handling.
 */
@Composable
fun showBottomSheetCtaVariantOne(bottomSheetAttributesData: BottomSheetAttributesData) {
    // Padding comes before background in the chain, so the surface color fills only the area
    // inside the padding. The test tag comes first, so it covers the whole padded row.
    Row(
        modifier = Modifier
            .semantics { testTag = DesignSystemIdentifier.BOTTOM_SHEET_CTA.value }
            .fillMaxWidth()
            .padding(all = dimensionResource(id = R.dimen.hds_bottomsheet_padding))
            .background(color = colorResource(id = R.color.hds_bottomsheet_color_surface))
    ) {
        // The single-button variant uses the XLLARGE height, while the vertical variant below uses
        // LARGE for both buttons. Each click runs a new lambda that calls onFirstCTAClick on the
        // data object.
        PrimaryButtonCompose(
            modifier = Modifier.fillMaxWidth(),
            buttonAttributes = ButtonAttributes(
                ButtonHeight.XLLARGE,
                bottomSheetAttributesData.firstCtaText,
                true,
                onClick = { bottomSheetAttributesData.onFirstCTAClick() }
            ),
            color = bottomSheetAttributesData.firstCtaBackgroundColor
        )
    }
}

/**
 * This function represents bottom sheet component design with two vertical CTAs.
 * It facilitates to create the design of Bottom sheet with two vertical CTAs
 * composable function components.
 * @param [bottomSheetAttributesData] attributes which dynamically customizes the Container,
 * CTA colors, CTA texts and CTA click handling.
 */
@Composable
fun showBottomSheetCtaVariantTwoVertical(bottomSheetAttributesData: BottomSheetAttributesData) {
    // Here fillMaxWidth comes before the test tag, but padding still comes before background, so
    // the inset again stays uncolored.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .semantics { testTag = DesignSystemIdentifier.BOTTOM_SHEET_CTA_TWO_VERTICAL_COLUMN.value }
            .padding(all = dimensionResource(id = R.dimen.hds_bottomsheet_padding))
            .background(color = colorResource(id = R.color.hds_bottomsheet_color_surface)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The primary button is first in the column, and verticalArrangement.Top places it at the
        // top.
        PrimaryButtonCompose(
            modifier = Modifier.fillMaxWidth(),
            buttonAttributes = ButtonAttributes(
                ButtonHeight.LARGE,
                bottomSheetAttributesData.firstCtaText,
                true,
                onClick = { bottomSheetAttributesData.onFirstCTAClick() }
            ),
            color = bottomSheetAttributesData.firstCtaBackgroundColor
        )

        // The top padding sets the gap between the two buttons. The Row has no width modifier of
        // its own, but its child's fillMaxWidth still lets it reach the column's width.
        Row(
            modifier = Modifier
                .padding(top = dimensionResource(id = R.dimen.hds_bottomsheet_spacing_xlarge))
                .semantics { testTag = DesignSystemIdentifier.BOTTOM_SHEET_CTA_TWO_VERTICAL_SECOND_BUTTON_ROW.value }
        ) {
            // The secondary button gets its color through ButtonParamsData, not through a color
            // argument like the primary button.
            secondaryButton(
                modifier = Modifier.fillMaxWidth(),
                buttonAttributes = ButtonAttributes(
                    ButtonHeight.LARGE,
                    bottomSheetAttributesData.secondCtaText,
                    true,
                    onClick = { bottomSheetAttributesData.onSecondCTAClick() }
                ),
                buttonParamsData = ButtonParamsData(backgroundColor = bottomSheetAttributesData.secondCtaBackgroundColor)
            )
        }
    }
}

/**
 * This is the function which represents bottom sheet top handle
 */
@Composable
fun showBottomSheetHandler2() {
    // With mergeDescendants set to false, the card's semantics stay separate from this tagged row.
    Row(
        modifier = Modifier
            .semantics(mergeDescendants = false) { testTag = DesignSystemIdentifier.BOTTOM_SHEET_HANDLER2_OUTER_ROW.value }
    ) {
        // Only the top corners are rounded, so the card's square bottom edge can meet the content
        // laid out under it. Its height is fixed by a dimension resource, and
        // bottomSheetHandleContent draws inside it.
        Card(
            modifier = Modifier
                .height(dimensionResource(id = R.dimen.hds_bottomsheet_top_handler_height))
                .fillMaxWidth(),
            shape = RoundedCornerShape(
                topStart = dimensionResource(id = R.dimen.hds_bottomsheet_border_radius),
                topEnd = dimensionResource(id = R.dimen.hds_bottomsheet_border_radius)
            ),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(id = R.color.hds_bottomsheet_color_surface)
            ),
            content = { bottomSheetHandleContent() },
        )
    }
}
