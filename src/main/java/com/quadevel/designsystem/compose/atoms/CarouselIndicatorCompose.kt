/*
 * Draws a row of page dots for a carousel and marks the one at currentPosition by width and
 * colour. Colours and sizes come from design-system resources, and the row and each dot carry test
 * tags for UI tests.
 */
package com.quadevel.designsystem.compose.atoms

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import com.quadevel.designsystem.R
import com.quadevel.designsystem.utils.DesignSystemIdentifier

/**
 * One dot per page; the dot at [currentPosition] is drawn wider in the brand colour (H4C when
 * [useH4CColor], else H4D), the others in the inactive colour.
 */
@Composable
fun CarouselIndicatorCompose(
    count: Int,
    currentPosition: Int,
    useH4CColor: Boolean,
) {
    // Only the active colour depends on the app; the inactive colour is shared.
    val activeColor = colorResource(
        id = if (useH4CColor) R.color.hds_carousel_indicator_color_active_h4c
        else R.color.hds_carousel_indicator_color_active_h4d
    )
    val inactiveColor = colorResource(id = R.color.hds_carousel_indicator_color_inactive)
    val size = dimensionResource(id = R.dimen.hds_carousel_indicator_size)
    val activeWidth = dimensionResource(id = R.dimen.hds_carousel_indicator_size_active)
    Row(
        modifier = Modifier.semantics { testTag = DesignSystemIdentifier.CAROUSEL_INDICATOR.value },
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.hds_carousel_indicator_spacing)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A count of 0 draws an empty row, and a currentPosition outside 0 until count leaves
        // every dot inactive. For count 3 and position 1, dots 0 and 2 are size by size and dot 1
        // is activeWidth by size.
        repeat(count) { index ->
            val active = index == currentPosition
            // CircleShape rounds the corners by half the smaller side, so the wider active dot
            // becomes a pill rather than an oval.
            Box(
                modifier = Modifier
                    .height(size)
                    .width(if (active) activeWidth else size)
                    .background(color = if (active) activeColor else inactiveColor, shape = CircleShape)
                    .semantics { testTag = DesignSystemIdentifier.CAROUSEL_INDICATOR_DOT.value }
            )
        }
    }
}
