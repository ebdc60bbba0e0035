/*
 * Draws a small date-picker tile: a rounded white box with a red calendar icon and a caption
 * centred beneath it. The caption shows the given date text, or the "pick" string resource when
 * that text is null. Layout nests Column, fixed-size Box and ConstraintLayout, with the icon
 * pinned to the top and the caption placed under it.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault

@Composable
fun SchedulePick(dateText: String?) {
    // Padding is applied before clip, so the 5dp margin sits outside the rounded 12dp shape and
    // only the inner content gets rounded corners.
    Column(
        modifier = Modifier
            .padding(dimensionResource(R.dimen.margin_5dp))
            .clip(RoundedCornerShape(dimensionResource(R.dimen.margin_12dp))),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Fixed 80dp by 52dp white area; its rounded corners come from the Column's clip.
        Box(
            modifier = Modifier
                .size(
                    dimensionResource(R.dimen.margin_80dp),
                    dimensionResource(R.dimen.margin_52dp)
                )
                .background(colorResource(R.color.white)),
            contentAlignment = Alignment.Center
        ) {
            // matchParentSize gives the constraint area exactly the Box's size, so the parent
            // links below refer to the tile edges.
            ConstraintLayout(modifier = Modifier
                .align(Alignment.Center)
                .matchParentSize()
            ) {
                val (image, text) = createRefs()

                Image(
                    painter = painterResource(id = R.drawable.ic_calendar_red),
                    contentDescription = null,
                    modifier = Modifier
                        .constrainAs(image) {
                            // Linking both start and end centres the icon horizontally, while the
                            // top link keeps it at the tile's top edge.
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                )

                val context = LocalContext.current
                val typeface = context.loadFontOrDefault(R.font.nunito)
                // When no typeface comes back, fontFamily stays null and Text uses the family from
                // its style.
                val fontFamily = typeface?.let { FontFamily(it) }

                // The explicit fontSize of 12sp takes precedence over the dimension-based size set
                // in style, so the caption renders at 12sp.
                Text(
                    text = dateText ?: stringResource(id = R.string.pick),
                    color = colorResource(R.color.rippelColor),
                    fontFamily = fontFamily,
                    style = TextStyle(
                        fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp
                    ),
                    fontSize = 12.sp,
                    modifier = Modifier.constrainAs(text) {
                        // The caption's top sits at the icon's bottom, stacking it directly below
                        // and centred by the start and end links.
                        top.linkTo(image.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                )
            }
        }
    }
}
