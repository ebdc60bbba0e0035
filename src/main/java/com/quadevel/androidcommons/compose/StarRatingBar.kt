/*
 * Draws a row of star images for an integer rating, filling each star whose 1-based index is at
 * most the rating. Tapping a star reports its index through onRatingChanged. The bar keeps no
 * rating of its own, so the caller must pass the new value back as rating before the fill changes.
 * Test tags on the row and on each star let UI tests find them.
 */
package com.quadevel.androidcommons.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.quadevel.androidcommons.R

private const val DEFAULT_STAR_COUNT = 5
private const val DEFAULT_STAR_SIZE_DP = 33
private const val DEFAULT_FACE_SIZE_DP = 32
private const val STAR_SPACING_DP = 7
private const val STAR_PADDING_DP = 2
private const val FACE_PADDING_DP = 0
private const val FACE_LABEL_SP = 12
private const val FACE_LABEL_TOP_DP = 4
const val TAG_STAR_RATING_BAR = "star_rating_bar"
/**
 * Each star's tag joins this prefix with its 1-based index, so the first star is tagged star_1.
 */
const val TAG_STAR_PREFIX = "star_"
const val TAG_FACE_RATING_BAR = "face_rating_bar"
const val TAG_FACE_PREFIX = "face_"

@Composable
fun StarRatingBar(
    rating: Int,
    onRatingChanged: (Int) -> Unit,
    modifier: Modifier = Modifier,
    starCount: Int = DEFAULT_STAR_COUNT,
    readOnly: Boolean = false,
    starSize: Int = DEFAULT_STAR_SIZE_DP,
    starSpacing: Int = STAR_SPACING_DP
) {
    Row(
        modifier = modifier.testTag(TAG_STAR_RATING_BAR),
        horizontalArrangement = Arrangement.spacedBy(starSpacing.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Stars are numbered from 1 to starCount, so a starCount below 1 draws an empty row.
        for (starIndex in 1..starCount) {
            // With rating 3 and five stars, stars 1 to 3 are filled and 4 and 5 are empty. A
            // rating of 0 or less leaves every star empty, and one above starCount fills them all.
            val filled = starIndex <= rating
            // Each star keeps its own remembered interaction source across recompositions. Paired
            // with a null indication, taps show no ripple.
            val interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }

            val icon = if (filled) R.drawable.ic_star_filled else R.drawable.ic_star_empty

            Image(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier
                    .testTag(TAG_STAR_PREFIX + starIndex)
                    .padding(STAR_PADDING_DP.dp)
                    .size(starSize.dp)
                    .then(
                        if (!readOnly) {
                            // The star reports its own index, so tapping the current top star
                            // sends the same rating again.
                            Modifier.clickable(
                                indication = null,
                                interactionSource = interactionSource,
                            ) { onRatingChanged(starIndex) }
                        } else {
                            // In read-only mode the plain Modifier adds no click handling.
                            Modifier
                        }
                    ),
            )
        }
    }
}
